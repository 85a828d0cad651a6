// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud): no JS engine, see DCUniMPSDK.java.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the uni-app mini-program engine (DCloud uniMP SDK). There is no JS engine here:
 * releasing a .wgt package unzips it into a folder named after the app id beside the package, and
 * starting an app records which app runs (with its start path) and makes the UniSDKInstance its
 * JS would use. One app runs at a time.
 */
public class DCUniMPSDK {

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private String runningAppid;
    private String runningPath;
    private UniSDKInstance runningInstance;

    private DCUniMPSDK() {
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    /**
     * There is no JS engine to start.
     */
    public void initialize(Context context, DCSDKInitConfig config) {
    }

    /**
     * Calls back at once: code 1 when the package was unzipped, -1 with the error otherwise.
     */
    public void releaseWgtToRunPathFromePath(String appid, String wgtPath, ICallBack callBack) {
        File wgt = new File(wgtPath);
        File runDir = new File(wgt.getParentFile(), appid);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgt))) {
            String root = runDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(runDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            callBack.onCallBack(-1, e);
            return;
        }
        callBack.onCallBack(1, runDir.getPath());
    }

    public void startApp(Context context, String appid, String path) {
        runningAppid = appid;
        runningPath = path;
        runningInstance = new UniSDKInstance(context);
    }

    public void closeCurrentApp() {
        runningAppid = null;
        runningPath = null;
        runningInstance = null;
    }

    /**
     * The running app's id, or null when none runs.
     */
    public String getRuningAppid() {
        return runningAppid;
    }

    /**
     * The page path the running app was started at.
     */
    public String getRunningPath() {
        return runningPath;
    }

    /**
     * The instance of the running app, through which its JS calls modules; null when none runs.
     */
    public UniSDKInstance getRunningInstance() {
        return runningInstance;
    }
}
