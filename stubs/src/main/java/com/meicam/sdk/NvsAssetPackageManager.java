// Stand-in for the Meishe video SDK's asset package manager. A package's id is the first part
// of its file name (before the first dot); installing one records it and hands the id back.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;

    private final Map<String, Integer> installed = new HashMap<>();

    NvsAssetPackageManager() {
    }

    public synchronized int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                                boolean synchronous, StringBuilder assetPackageId) {
        if (assetPackageFilePath == null) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        String name = assetPackageFilePath.substring(assetPackageFilePath.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String id = dot > 0 ? name.substring(0, dot) : name;
        if (id.isEmpty()) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        assetPackageId.setLength(0);
        assetPackageId.append(id);
        if (installed.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        installed.put(id, type);
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }
}
