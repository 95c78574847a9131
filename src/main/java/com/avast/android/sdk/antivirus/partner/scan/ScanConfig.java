/*
 * Holds the options for scanning, updating and submission, with defaults set in the constructor,
 * plus a builder that fills and checks them. Setters on ScanConfigBuilder write straight into one
 * ScanConfig, and build() validates that same object and returns it. create() first copies the
 * values into a new builder. The copy constructor reads every option through the getters, so the
 * array from getAllowedIds arrives as a clone.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import android.text.TextUtils;
import android.util.Patterns;

import com.avast.android.sdk.antivirus.partner.obfuscated.Validator;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ScanConfig
{
  /**
   * Filled only by setCustomScanPaths, which copies the given list.
   */
  public List<String> extraList;
  public boolean communityIqEnabled;
  public boolean retryEnabled;
  public boolean scanEnabled;
  public boolean updateEnabled;
  public String apiKey;
  public Validator burger;
  public Class<?> callbackClass;
  public long timeout;
  /**
   * setAllowedIds stores the caller's array as is, while getAllowedIds hands out a clone.
   */
  public int[] allowedIds;
  public Map<Byte, Byte> extras;
  public String cloudScanUrl;
  /**
   * Stored by reference by setExtraList and checked path by path in build().
   */
  public List<String> customScanPaths;
  public boolean groupEnabled;
  public boolean heurEnabled;
  public boolean hidden;
  public boolean iqEnabled;
  public boolean jobEnabled;
  public  Map<String, String> extraMap;
  public boolean forceEnabled;
  public Integer maxSize;
  public Integer minSize;
  public boolean optionEnabled;
  public String productBrand;
  public boolean resultEnabled;
  public boolean sendEnabled;
  public String virusDefsUrl;
  public String guid;

  /**
   * Fields not set here stay null: apiKey, guid, productBrand, both URLs, the sizes,
   * callbackClass, extras and customScanPaths. A default config therefore fails build() until
   * guid, apiKey and productBrand are set.
   */
  public ScanConfig()
  {
    this.scanEnabled = true;
    this.groupEnabled = true;
    this.heurEnabled = false;
    this.iqEnabled = true;
    this.jobEnabled = true;
    this.forceEnabled = false;
    this.communityIqEnabled = true;
    this.sendEnabled = true;
    this.optionEnabled = true;
    this.timeout = -1L;
    this.extraList = null;
    this.resultEnabled = true;
    this.extraMap = null;
    this.retryEnabled = false;
    this.updateEnabled = true;
    this.hidden = false;
    this.burger = null;
    this.allowedIds = null;
  }

  public static ScanConfigBuilder builder()
  {
    return new ScanConfigBuilder();
  }

  /**
   * Starts from config's values; null is rejected up front because the copy constructor reads
   * through it.
   */
  public static ScanConfigBuilder builder(ScanConfig config)
  {
    if (config == null) {
      throw new IllegalArgumentException("Config must not be null");
    }
    return new ScanConfigBuilder(config);
  }

  public boolean isCommunityIqEnabled()
  {
    return this.communityIqEnabled;
  }

  public boolean isRetryEnabled()
  {
    return this.retryEnabled;
  }

  public boolean isScanEnabled()
  {
    return this.scanEnabled;
  }

  public boolean isUpdateEnabled()
  {
    return this.updateEnabled;
  }

  public String getApiKey()
  {
    return this.apiKey;
  }

  public Validator getBurger()
  {
    return this.burger;
  }

  public Class<?> getCallbackClass()
  {
    return this.callbackClass;
  }

  public long getTimeout()
  {
    return this.timeout;
  }

  public Map<Byte, Byte> getExtras()
  {
    return this.extras;
  }

  public String getCloudScanUrl()
  {
    return this.cloudScanUrl;
  }

  public List<String> getCustomScanPaths()
  {
    return this.customScanPaths;
  }

  public String getVirusDefsUrl()
  {
    return this.virusDefsUrl;
  }

  /**
   * A clone keeps callers from changing the stored array; null stays null.
   */
  public int[] getAllowedIds()
  {
    return this.allowedIds == null ? null : this.allowedIds.clone();
  }

  public List<String> getExtraList()
  {
    return this.extraList;
  }

  public String getGuid()
  {
    return this.guid;
  }

  public String getProductBrand()
  {
    return this.productBrand;
  }

  public Integer getMaxSize()
  {
    return this.maxSize;
  }

  public Integer getMinSize()
  {
    return this.minSize;
  }

  public Map<String, String> getExtraMap()
  {
    return this.extraMap;
  }

  public boolean isSendEnabled()
  {
    return this.sendEnabled;
  }

  public boolean isForceEnabled()
  {
    return this.forceEnabled;
  }

  public boolean isJobEnabled()
  {
    return this.jobEnabled;
  }

  public boolean isOptionEnabled()
  {
    return this.optionEnabled;
  }

  public boolean isHeurEnabled()
  {
    return this.heurEnabled;
  }

  public boolean isIqEnabled()
  {
    return this.iqEnabled;
  }

  public boolean isGroupEnabled()
  {
    return this.groupEnabled;
  }

  public boolean isResultEnabled()
  {
    return this.resultEnabled;
  }

  public static class ScanConfigBuilder
  {
    /**
     * The one instance every setter writes into and build() returns, so setters called after
     * build() still change the returned config.
     */
    public final ScanConfig config = new ScanConfig();

    public ScanConfigBuilder()
    {
    }

    public ScanConfigBuilder setResultEnabled(boolean resultEnabled)
    {
      this.config.resultEnabled = resultEnabled;
      return this;
    }

    public ScanConfigBuilder setCommunityIq(boolean communityIqEnabled)
    {
      this.config.communityIqEnabled = communityIqEnabled;
      return this;
    }

    public ScanConfigBuilder setRetryEnabled(boolean retryEnabled)
    {
      this.config.retryEnabled = retryEnabled;
      return this;
    }

    public ScanConfigBuilder setScanEnabled(boolean scanEnabled)
    {
      this.config.scanEnabled = scanEnabled;
      return this;
    }

    public ScanConfigBuilder setUpdateEnabled(boolean updateEnabled)
    {
      this.config.updateEnabled = updateEnabled;
      return this;
    }

    public ScanConfigBuilder setTimeout(long timeout)
    {
      this.config.timeout = timeout;
      return this;
    }

    public ScanConfigBuilder setBurger(Validator burger)
    {
      this.config.burger = burger;
      return this;
    }

    public ScanConfigBuilder setCallbackClass(Class<?> callbackClass)
    {
      this.config.callbackClass = callbackClass;
      return this;
    }

    public ScanConfigBuilder setMaxSize(Integer maxSize)
    {
      this.config.maxSize = maxSize;
      return this;
    }

    /**
     * Stores the list as customScanPaths by reference; that is the field build() checks.
     */
    public ScanConfigBuilder setExtraList(List<String> customScanPaths)
    {
      this.config.customScanPaths = customScanPaths;
      return this;
    }

    public ScanConfigBuilder setExtras(Map<Byte, Byte> extras)
    {
      this.config.extras = extras;
      return this;
    }

    public ScanConfigBuilder setSendEnabled(boolean sendEnabled)
    {
      this.config.sendEnabled = sendEnabled;
      return this;
    }

    /**
     * Keeps the caller's array itself, unlike the getter, which clones.
     */
    public ScanConfigBuilder setAllowedIds(int[] allowedIds)
    {
      this.config.allowedIds = allowedIds;
      return this;
    }

    /**
     * The field initializer has already made a default config, and these calls overwrite it from
     * the source. Because values go through setters and getters, extraList is copied into a new
     * list and allowedIds arrives as a clone. hidden is read from the field because it has no
     * getter.
     */
    public ScanConfigBuilder(ScanConfig config)
    {
      setApiKey(config.getApiKey());
      setGuid(config.getGuid());
      setExtras(config.getExtras());
      setOptionEnabled(config.isOptionEnabled());
      setUpdateEnabled(config.isUpdateEnabled());
      setHeurEnabled(config.isHeurEnabled());
      setBurger(config.getBurger());
      setIqEnabled(config.isIqEnabled());
      setJobEnabled(config.isJobEnabled());
      setSendEnabled(config.isSendEnabled());
      setCallbackClass(config.getCallbackClass());
      setCommunityIq(config.isCommunityIqEnabled());
      setGroupEnabled(config.isGroupEnabled());
      setScanEnabled(config.isScanEnabled());
      setForceEnabled(config.isForceEnabled());
      setExtraMap(config.getExtraMap());
      setMaxSize(config.getMaxSize());
      setMinSize(config.getMinSize());
      setProductBrand(config.getProductBrand());
      setHeurEnabled(config.isHeurEnabled());
      setIqEnabled(config.isIqEnabled());
      setJobEnabled(config.isJobEnabled());
      setAllowedIds(config.getAllowedIds());
      setResultEnabled(config.isResultEnabled());
      setRetryEnabled(config.isRetryEnabled());
      setHidden(config.hidden);
      setExtraList(config.getCustomScanPaths());
      setTimeout(config.getTimeout());
      setVirusDefsUrl(config.getVirusDefsUrl());
      setCloudScanUrl(config.getCloudScanUrl());
      setCustomScanPaths(config.getExtraList());
    }

    /**
     * Builds from a new builder seeded with this one's values, so the result is a different object
     * from this builder's config. Maps, customScanPaths, burger and callbackClass are still shared
     * by reference.
     */
    public ScanConfig create()
    {
      return new ScanConfigBuilder(this.config).build();
    }

    /**
     * Uses Android's Patterns.WEB_URL with matches(), so the whole string must match; callers only
     * pass non-null values.
     */
    public final boolean isValidUrl(String url)
    {
      return Patterns.WEB_URL.matcher(url).matches();
    }

    public ScanConfigBuilder setMinSize(Integer minSize)
    {
      this.config.minSize = minSize;
      return this;
    }

    public ScanConfigBuilder setApiKey(String apiKey)
    {
      this.config.apiKey = apiKey;
      return this;
    }

    /**
     * Copies into a new LinkedList stored as extraList; null leaves the field as it was.
     */
    public ScanConfigBuilder setCustomScanPaths(List<String> customScanPaths)
    {
      if (customScanPaths != null)
      {
        this.config.extraList = new LinkedList();
        this.config.extraList.addAll(customScanPaths);
      }
      return this;
    }

    public ScanConfigBuilder setExtraMap(Map<String, String> extraMap)
    {
      this.config.extraMap = extraMap;
      return this;
    }

    public ScanConfigBuilder setForceEnabled(boolean forceEnabled)
    {
      this.config.forceEnabled = forceEnabled;
      return this;
    }

    /**
     * Checks run in a fixed order and the first failure throws: guid, apiKey, both optional URLs,
     * custom paths, burger, then productBrand. The builder's own config is returned, not a copy.
     */
    public final ScanConfig build()
    {
      try
      {
        // Any exception from UUID.fromString, such as for a malformed guid, is turned into
        // IllegalArgumentException.
        UUID.fromString(this.config.guid);
      }
      catch (Exception e)
      {
        throw new IllegalArgumentException("GUID null or in invalid format");
      }
      // Exactly 40 lowercase hex characters are required; e.g. a key containing an uppercase A
      // fails.
      if ((this.config.apiKey == null) || (!this.config.apiKey.matches("[0-9a-f]{40}"))) {
        throw new IllegalArgumentException("API key null or invalid format");
      }
      if ((this.config.virusDefsUrl != null) && (!isValidUrl(this.config.virusDefsUrl))) {
        throw new IllegalArgumentException("Invalid virus definitions update URL.");
      }
      if ((this.config.cloudScanUrl != null) && (!isValidUrl(this.config.cloudScanUrl))) {
        throw new IllegalArgumentException("Invalid virus cloud scanning URL.");
      }
      if (this.config.customScanPaths != null) {
        for (String path : this.config.customScanPaths) {
          // replaceFirst drops the first forbidden character if there is one, so a shorter result
          // means the path contains one of ? : " * | \ < >. For example, /sdcard/a:b loses the
          // colon and is rejected; empty paths and paths not starting with / fail too.
          if ((TextUtils.isEmpty(path)) || (!path.startsWith("/")) || (path.length() != path.replaceFirst("[?:\"*|\\\\<>]", "").length())) {
            throw new IllegalArgumentException("Invalid custom scan storage path: " + path);
          }
        }
      }
      // With heurEnabled set, a burger must be provided; heurEnabled defaults to false, so a
      // default config passes this check.
      if ((this.config.heurEnabled) && (this.config.burger == null)) {
        throw new IllegalStateException("Burger instance must be provided when enabling CommunityIQ.");
      }
      // productBrand has no default, so it must be set to a non-empty value before build().
      if ((this.config.productBrand == null) || (this.config.productBrand.isEmpty())) {
        throw new IllegalStateException("Product brand is empty");
      }
      return this.config;
    }

    public ScanConfigBuilder setCloudScanUrl(String cloudScanUrl)
    {
      this.config.cloudScanUrl = cloudScanUrl;
      return this;
    }

    public ScanConfigBuilder setJobEnabled(boolean jobEnabled)
    {
      this.config.jobEnabled = jobEnabled;
      return this;
    }

    public ScanConfigBuilder setVirusDefsUrl(String virusDefsUrl)
    {
      this.config.virusDefsUrl = virusDefsUrl;
      return this;
    }

    public ScanConfigBuilder setOptionEnabled(boolean optionEnabled)
    {
      this.config.optionEnabled = optionEnabled;
      return this;
    }

    public ScanConfigBuilder setGuid(String guid)
    {
      this.config.guid = guid;
      return this;
    }

    public ScanConfigBuilder setHeurEnabled(boolean heuristicsEnabled)
    {
      this.config.heurEnabled = heuristicsEnabled;
      return this;
    }

    public ScanConfigBuilder setProductBrand(String productBrand)
    {
      this.config.productBrand = productBrand;
      return this;
    }

    public ScanConfigBuilder setHidden(boolean hidden)
    {
      this.config.hidden = hidden;
      return this;
    }

    public ScanConfigBuilder setIqEnabled(boolean iqEnabled)
    {
      this.config.iqEnabled = iqEnabled;
      return this;
    }

    public ScanConfigBuilder setGroupEnabled(boolean groupEnabled)
    {
      this.config.groupEnabled = groupEnabled;
      return this;
    }
  }
}
