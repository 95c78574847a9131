package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ModuleCollector {

    private List<Detector> detectors;

    ModuleCollector(List<Detector> detectors) {
        this.detectors = detectors;
    }

    /**
     * Collects the modules whose detectors match the given thread and throwable, one per module id.
     *
     * @param thread    Thread to check
     * @param throwable Throwable to check
     * @return List of matching modules
     */
    List<ModuleInfo> collectModules(Thread thread, Throwable throwable) {
        // Keyed by module id, so when several detectors report the same module only the first
        // match is kept.
        Map<Long, ModuleInfo> collectedModules = new HashMap<>();

        for (Detector detector : detectors) {
            if (detector.detects(thread, throwable)) {
                ModuleInfo moduleInfo = detector.getModuleInfo();
                long moduleId = moduleInfo.moduleId;
                if (!collectedModules.containsKey(moduleId)) {
                    collectedModules.put(moduleId, moduleInfo);
                }
            }
        }

        // The order of the returned list follows HashMap iteration, not the order of the
        // detectors.
        return new ArrayList<>(collectedModules.values());
    }

}
