/*
 * Holds the parsed data of one animation: bounds, frame range, frame rate, layers, precomposed
 * layer groups, image assets, fonts, glyph data and timeline markers. A loader fills all of these
 * in one init call. Until then the getters return null or zero, and findMarker, getLayer,
 * getPrecomposedLayers and toString fail on the null collections. Renderers read the data through
 * getters and add to drawCount. They also report warnings, which are logged on every call but
 * stored in a set, so a repeated warning is kept once.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Rect;

import com.oplus.anim.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AnimationComposition {

  private final RenderTracker performanceTracker = new RenderTracker();
  /**
   * A set, so a warning added twice is stored once even though addWarning logs it each time.
   */
  private final HashSet<String> warnings = new HashSet<>();
  private Rect bounds;
  private float startFrame;
  private float endFrame;
  private float frameRate;
  private boolean performanceTrackingEnabled;
  /**
   * Layers keyed by their long id; getLayer reads from it.
   */
  private LongKeyCache<Layer> layerMap;
  private List<Layer> layers;
  private IntKeyArray<TextDocument> characters;
  private Map<String, List<Layer>> precomposedLayers;
  private Map<String, ImageAssetInfo> imageAssets;
  /**
   * Running total that incrementDrawCount adds to; nothing in this class resets it.
   */
  private int drawCount = 0;
  private Map<String, FontInfo> fonts;
  private List<TimelineMarker> markers;

  public void addWarning(String warning) {
    ErrorLogger3.log(warning);
    warnings.add(warning);
  }

  public Rect getBounds() {
    return bounds;
  }

  public IntKeyArray<TextDocument> getCharacters() {
    return characters;
  }

  /**
   * Duration in milliseconds.
   */
  public float getDuration() {
    // Frames divided by frames per second gives seconds, and multiplying by 1000 gives
    // milliseconds; the long cast drops the fraction. For example, 100 frames at 30 fps is 3333.33
    // ms, returned as 3333.0.
    return (long) (getDurationFrames() / frameRate * 1000);
  }

  public float getDurationFrames() {
    return endFrame - startFrame;
  }

  public float getEndFrame() {
    return endFrame;
  }

  public Map<String, FontInfo> getFonts() {
    return fonts;
  }

  public float lerpFrame(float progress) {
    return InterpolationUtils.lerp(startFrame, endFrame, progress);
  }

  public float getFrameRate() {
    return frameRate;
  }

  public Map<String, ImageAssetInfo> getImageAssets() {
    return imageAssets;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  public TimelineMarker findMarker(String markerName) {
    // Scans in list order and returns the first marker whose matchesName accepts the name, or null
    // when none does.
    for (int i = 0, markersSize = markers.size(); i < markersSize; i++) {
      TimelineMarker marker = markers.get(i);
      if (marker.matchesName(markerName)) {
        return marker;
      }
    }
    return null;
  }

  public int getDrawCount() {
    return drawCount;
  }

  public RenderTracker getPerformanceTracker() {
    return performanceTracker;
  }

  /**
   * Returns null when refId has no entry in the map.
   */
  public List<Layer> getPrecomposedLayers(String refId) {
    return precomposedLayers.get(refId);
  }

  public float getStartFrame() {
    return startFrame;
  }

  public boolean isPerformanceTrackingEnabled() {
    return performanceTrackingEnabled;
  }

  public void incrementDrawCount(int count) {
    drawCount += count;
  }

  /**
   * Keeps the given references as they are, so later changes the caller makes to these lists and
   * maps show through here.
   */
  public void init(Rect bounds, float startFrame, float endFrame, float frameRate,
      List<Layer> layers,
      LongKeyCache<Layer> layerMap, Map<String, List<Layer>> precomposedLayers,
      Map<String, ImageAssetInfo> imageAssets, IntKeyArray<TextDocument> characters,
      Map<String, FontInfo> fonts, List<TimelineMarker> markers) {
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layerMap = layerMap;
    this.precomposedLayers = precomposedLayers;
    this.imageAssets = imageAssets;
    this.characters = characters;
    this.fonts = fonts;
    this.markers = markers;
  }

  public Layer getLayer(long id) {
    return layerMap.get(id);
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("EffectiveAnimationComposition:\n");
    for (Layer layer : layers) {
      sb.append(layer.y("\t"));
    }
    return sb.toString();
  }

  public void setPerformanceTrackingEnabled(boolean enabled) {
    performanceTrackingEnabled = enabled;
  }

  /**
   * Switches the shared tracker itself, separately from the performanceTrackingEnabled flag.
   */
  public void enableTracker(boolean enabled) {
      performanceTracker.setEnabled(enabled);
  }
}
