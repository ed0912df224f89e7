/*
 * Implements the initializer steps for the AV engine. The steps decide whether setup is needed,
 * clear old library entries, unpack and pick native libraries for the device ABI, load them,
 * extract required assets, start the engine and check the app token. Most steps branch on
 * SdkInfoHolder's init state. In state 1, libavla.so is unzipped into the module's sdk_libs
 * directory and loaded by path. In state 2 the library avlasys is loaded by name, and any other
 * state fails. The engine start succeeds on an AVLA code of zero or more and the token check only
 * on a code of exactly 1. Subclasses supply the data-version floor through getLock and the config
 * reload through reloadConfig.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.avl.engine.security.AVLA;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DefaultSdkInitializer extends SdkInitializer {

    /**
     * With hasSdkPath (state 1), the engine is given sdk_libs/libavlm.so directly. Otherwise
     * libavlm is searched for through the app's class loader, or through a PathClassLoader built
     * over the APK and its native library dir. If that finds nothing, the AVLA overload without a
     * library path is used. Every call shares the av data dir, the sdk_log/avlsdk log path, the
     * manifest app key and the API level. A null context returns -1.
     */
    private static int initEngine(SdkModule sdkModule, boolean hasSdkPath) {
        String libPath;
        if (hasSdkPath) {
            String avlDir = sdkModule.getSubDir("av");
            String avlmPath = sdkModule.getSubDir("sdk_libs") + File.separator + "libavlm.so";
            String logPath = sdkModule.getSubDir("sdk_log") + File.separator + "avlsdk";
            String accessKey = sdkModule.getInfo().getVersion();
            int sdkLevel = Build.VERSION.SDK_INT;
            AVLA avl = AVLA.a();
            return avl.setAVLSdkPath(avlDir, avlmPath, logPath, accessKey, sdkLevel);
        }
        Context context = sdkModule.context;
        if (context == null) {
            Logger3.d("get context failed");
            return -1;
        }
        libPath = null;
        if (context != null && !TextUtils.isEmpty("avlm")) {
            String name = "avlm";
            ClassLoader loader = context.getClassLoader();
            if (loader instanceof PathClassLoader) {
                PathClassLoader pathClassLoader = (PathClassLoader) loader;
                libPath = pathClassLoader.findLibrary(name);
            } else {
                String apkPath = context.getPackageCodePath();
                String pkgPath = context.getApplicationInfo().nativeLibraryDir;
                PathClassLoader pathClassLoader = new PathClassLoader(apkPath, pkgPath, ClassLoader.getSystemClassLoader());
                libPath = pathClassLoader.findLibrary(name);
            }
        }

        String dataDir = sdkModule.getSubDir("av");
        String logPath = sdkModule.getSubDir("sdk_log") + File.separator + "avlsdk";
        String engineKey = sdkModule.getInfo().getVersion();
        int sdkLevel = Build.VERSION.SDK_INT;
        AVLA avl = AVLA.a();
        if (TextUtils.isEmpty(libPath)) {
            return avl.a(dataDir, logPath, engineKey, sdkLevel);
        }
        return avl.setAVLSdkPath(dataDir, libPath, logPath, engineKey, sdkLevel);
    }

    /**
     * Returns false instead of propagating when the library cannot be found or linked.
     * UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch.
     */
    private static boolean loadNativeLibrary(String name) {
        boolean success = false;
        try {
            System.loadLibrary(name);
            success = true;
            return success;
        } catch (Exception e) {
            Logger3.b("ADefaultSdkInitializer", "caught exception", e);
        } catch (UnsatisfiedLinkError e) {
            Logger3.b("ADefaultSdkInitializer", "caught exception", e);
        }
        return success;
    }

    /**
     * Loads by absolute path only when the file exists. A missing file returns false without
     * logging.
     */
    private static boolean loadLibraryFile(String path, String fileName) {
        boolean success = false;
        try {
            File file = new File(path, fileName);
            if (file.exists()) {
                System.load(file.getAbsolutePath());
                success = true;
                return success;
            }
        } catch (Exception e) {
            Logger3.b("ADefaultSdkInitializer", "caught exception", e);
        } catch (UnsatisfiedLinkError e) {
            Logger3.b("ADefaultSdkInitializer", "caught exception", e);
        }
        return success;
    }

    // ============================================================
    // template methods
    // ============================================================

    public abstract String getLock();

    /**
     * Setup is needed when the stored AVLA_DATA_VERSION is older than getLock() according to
     * StringUtils.compareVersions, or when the last init was recorded as failed. A missing
     * AVLA_LAST_INIT_STATE counts as success, so on first run only the version comparison decides.
     */
    @Override
    protected final boolean needsSetup(SdkModule sdkModule) {
        PrefsStore prefs = sdkModule.getPrefs();
        String version = prefs.getString("AVLA_DATA_VERSION", "");
        Boolean state = prefs.getBoolean("AVLA_LAST_INIT_STATE", true);
        return StringUtils.compareVersions(version, getLock()) < 0
            || !state;
    }

    /**
     * Copies a legacy directory that sits beside getFilesDir into the module's subdirectories,
     * then deletes the legacy directory on a new thread. Example: "app_avl_bank" copies its url
     * folder to url/url and its financialenv folder into financialenv. An unknown name or a
     * missing directory returns false with nothing copied or deleted.
     */
    public boolean restoreLegacyData(SdkModule sdkModule, String path) {
        boolean success = false;
        File filesDir = sdkModule.context.getFilesDir();
        File dataDir = new File(filesDir.getParent(), path);
        if (!dataDir.exists()) {
            Object[] args = {
                path,
            };
            return success;
        }

        if ("app_avl".equals(path)) {
            File src = new File(dataDir.getAbsolutePath(), "avl");
            File dst = new File(sdkModule.getSubDir("av"), "avl");
            FileUtils.copyDirectory(src, dst);
        } else if ("app_avl_url".equals(path)) {
            File src = new File(dataDir.getAbsolutePath(), "url");
            File dst = new File(sdkModule.getSubDir("url"), "url");
            FileUtils.copyDirectory(src, dst);
        } else if ("app_avl_bank".equals(path)) {
            File src;
            File dst;
            src = new File(dataDir.getAbsolutePath(), "url");
            dst = new File(sdkModule.getSubDir("url"), "url");
            FileUtils.copyDirectory(src, dst);
            src = new File(dataDir.getAbsolutePath(), "financialenv");
            dst = new File(sdkModule.getSubDir("financialenv"));
            FileUtils.copyDirectory(src, dst);
        } else {
            return success;
        }

        String dataDirPath = dataDir.getAbsolutePath();
        // Deletion runs on its own thread and is not joined, so the legacy directory may still
        // exist when this returns true.
        Thread thread = new Thread(new DirectoryCleanupTask(dataDirPath));
        thread.start();

        success = true;
        return success;
    }

    @Override
    protected final void setup(SdkModule sdkModule) {
        // remove the filtered entries from the base directory
        String path = sdkModule.getBaseDir();
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.exists()) {
                File[] files = dir.listFiles(new LibFileFilter());
                // listFiles returns null when the path is not a directory or cannot be read, so
                // both null and empty listings are skipped. Matching files are deleted directly
                // and directories through AssetExtractor.deleteDirectory.
                if (files != null && files.length != 0) {
                    for (File file: files) {
                        if (!file.exists()) {
                            // do nothing
                        } else if (file.isFile()) {
                            file.delete();
                        } else {
                            AssetExtractor.deleteDirectory(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * In state 1, unzipping is skipped when sdk_libs/libavla.so exists and the stored
     * unzip_avla_version equals the current SDK id. Otherwise the "avla" asset is unzipped and
     * selectStartLibrary moves the ABI's libraries into sdk_libs. The version is stored only after
     * that succeeds, so a failed attempt is repeated on the next check. State 2 needs no
     * unpacking.
     */
    @Override
    protected final boolean checkEnvironment(SdkModule sdkModule) {
        switch (SdkInfoHolder.getInitState()) {
            case 1:
                String libDir = sdkModule.getSubDir("sdk_libs"); 
                PrefsStore prefs = new PrefsStore(sdkModule.getContext());
                String version = sdkModule.getInfo().getId();
                String sign = prefs.getString("unzip_avla_version", "");
                String library = "libavla.so";
                library = new PathBuilder(libDir)
                    .appendFile(library).toString();
                if (new File(library).exists() && version.equals(sign))
                    return true;
                boolean unzipped = AssetExtractor.unzip(
                    sdkModule.getContext(), "avla", libDir); 
                if (!unzipped) {
                    Logger3.c(
                        "initLibs",
                        "unzip sdk data {%s} failed!", "avla");
                    return false;
                }
                boolean success = selectStartLibrary(libDir);
                if (success) prefs.putString("unzip_avla_version", version, false);
                else Logger3.c(
                    "initLibs",
                    "initLibs {%s} find native library failed!", "avla");
                return success;

            case 2:
                return true;

            default:
                Logger3.d("so mode not set!");
                return false;
        }
    }

    // Picks the native libraries matching the device ABI out of the unzipped "libs" folder.
    private static boolean selectStartLibrary(String libDir) {
        // Expects the unzip to have produced libDir/libs/<abi> folders. Once a matching ABI folder
        // is found, the whole libs folder is deleted whether or not the copy succeeds.
        String libsDir = new PathBuilder(libDir).appendDir("libs").toString();
        if (TextUtils.isEmpty(libsDir) || TextUtils.isEmpty(libDir)) {
            return false;
        }
        File libsFile = new File(libsDir);
        if (!libsFile.exists()) {
            Logger3.c("selectStartLibrary", "path not found: %s ", libsDir);
            return false;
        }
        String libName;
        String libPath;
        // no single start library name is given here
        if (!TextUtils.isEmpty(null)) {
            libName = System.mapLibraryName(null);
            libPath = new PathBuilder(libDir).appendFile(libName).toString();
        } else {
            // Because libName and libPath are null, the lookups below pass a null name, and the
            // copy branch is taken rather than the rename.
            libName = null;
            libPath = null;
        }
        int abi;
        // Below API 21, the ABI code comes from Build.CPU_ABI. From API 21 on, the process bitness
        // is found first, and then the first entry of SUPPORTED_32_BIT_ABIS or
        // SUPPORTED_64_BIT_ABIS is read by reflection.
        if (Build.VERSION.SDK_INT < 21) {
            String[] abis;
            if (Build.VERSION.SDK_INT < 21) {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            } else {
                Object value = ReflectionUtils.getStaticField("android.os.Build", "SUPPORTED_ABIS");
                if (value != null) {
                    abis = (String[]) value;
                } else {
                    abis = null;
                }
            }
            abi = AbiHelper.getAbiCode(abis != null && abis.length > 0 ? abis[0] : null);
        } else {
            int bitness;
            if (Build.VERSION.SDK_INT < 21) {
                bitness = 1;
            } else {
                // When getProcessBitness returns -1, bitness is inferred from whether the app's
                // nativeLibraryDir ends in "64". If that is also unknown, the header of
                // /proc/self/exe is checked at offset 4.
                bitness = AbiHelper.getProcessBitness();
                if (bitness == -1) {
                    AvlContext avlContext = AvlContext.getInstance();
                    if (avlContext != null) {
                        String nativeLibraryDir = avlContext.getApplicationInfo().nativeLibraryDir;
                        if (!TextUtils.isEmpty(nativeLibraryDir)) {
                            if (nativeLibraryDir.endsWith("64")) {
                                bitness = 2;
                            } else {
                                bitness = 1;
                            }
                        } else {
                            bitness = -1;
                        }
                    } else {
                        bitness = -1;
                    }
                    if (bitness == -1) {
                        byte[] header = RawFileReader.readBytes("/proc/self/exe");
                        if (header != null) {
                            // ELF class byte: 1 = 32-bit, 2 = 64-bit
                            byte elfClass = header[4];
                            if (elfClass == 1) {
                                bitness = 1;
                            } else if (elfClass == 2) {
                                bitness = 2;
                            } else {
                                bitness = -1;
                            }
                        } else {
                            bitness = -1;
                        }
                    }
                }
            }
            // abi starts at 0, so an unknown bitness or an empty ABI list both end in the armeabi
            // case.
            abi = 0;
            if (bitness == 1) {
                String[] abis;
                if (Build.VERSION.SDK_INT < 21) {
                    abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                } else {
                    Object value = ReflectionUtils.getStaticField("android.os.Build", "SUPPORTED_32_BIT_ABIS");
                    if (value != null) {
                        abis = (String[]) value;
                    } else {
                        abis = null;
                    }
                }
                abi = abis != null && abis.length > 0 ? AbiHelper.getAbiCode(abis[0]) : 0;
            } else if (bitness == 2) {
                String[] abis;
                if (Build.VERSION.SDK_INT < 21) {
                    abis = null;
                } else {
                    Object value = ReflectionUtils.getStaticField("android.os.Build", "SUPPORTED_64_BIT_ABIS");
                    if (value != null) {
                        abis = (String[]) value;
                    } else {
                        abis = null;
                    }
                }
                if (abis != null && abis.length > 0) {
                    abi = AbiHelper.getAbiCode(abis[0]);
                }
            }
        }
        File libFile;
        // AbiHelper's code picks the folder. Code 6 tries armeabi-v7a and then armeabi, and any
        // code not listed is logged and treated as armeabi.
        switch (abi) {
            case 0:
                libFile = LibraryFinder.findLibrary(libsDir, "armeabi", libName);
                break;
            case 1:
                libFile = LibraryFinder.findLibrary(libsDir, "arm64-v8a", libName);
                break;
            case 2:
                libFile = LibraryFinder.findLibrary(libsDir, "x86", libName);
                break;
            case 3:
                libFile = LibraryFinder.findLibrary(libsDir, "x86_64", libName);
                break;
            case 6:
                libFile = LibraryFinder.findLibrary(libsDir, "armeabi-v7a", libName);
                if (libFile == null) {
                    libFile = LibraryFinder.findLibrary(libsDir, "armeabi", libName);
                }
                break;
            default:
                Logger3.c("selectStartLibrary", "unknown ABI:%d", Integer.valueOf(abi));
                libFile = LibraryFinder.findLibrary(libsDir, "armeabi", libName);
                break;
        }
        boolean success;
        if (libFile != null) {
            // A single file is renamed onto libPath after any old target is deleted. Otherwise the
            // found entry is passed to LibraryFinder.copyLibraries with libDir as the destination.
            if (libFile.isFile() && !TextUtils.isEmpty(libPath)) {
                File target = new File(libPath);
                if (target.exists()) {
                    target.delete();
                }
                success = libFile.renameTo(target);
            } else {
                success = LibraryFinder.copyLibraries(libFile.getAbsolutePath(), libDir);
            }
            LibraryFinder.delete(libsFile);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Loads the engine's native library. In state 1 this is the libavla.so that checkEnvironment
     * placed in sdk_libs, loaded by path. In state 2 it is avlasys, loaded by name.
     */
    @Override
    protected final boolean checkConfig(SdkModule sdkModule) {
        switch (SdkInfoHolder.getInitState()) {
            case 1:
                String libDir = sdkModule.getSubDir("sdk_libs");
                return loadLibraryFile(libDir, "libavla.so");

            case 2:
                return loadNativeLibrary("avlasys");

            default:
                Logger3.d("so mode not set!");
                return false;
        }
    }

    /**
     * Extracts the paths from RequiredFileList, plus sdk_conf/version.conf, into the module's base
     * dir through AvlSdkBridge. unpackLibs is set only in state 1. The list reflects the flags set
     * before this call, so AvAdapter and AvSdkSession instances created earlier decide which files
     * are included. A failed reloadConfig after a successful extraction is only logged.
     */
    @Override
    protected final boolean checkNetwork(SdkModule sdkModule) {
        List requiredFiles = RequiredFileList.getRequiredFiles();
        Object[] args = {
            requiredFiles.toString(),
        };
        AvlSdkBridge assetResolver = new AvlSdkBridge();
        List otherFiles = new ArrayList();
        otherFiles.add("sdk_conf/version.conf");
        SdkConfigParams config = new SdkConfigParams();
        config.moduleName = sdkModule.getModuleName();
        config.baseDir = sdkModule.getBaseDir();
        config.extraFiles = otherFiles;
        config.requiredFiles = requiredFiles;
        if (SdkInfoHolder.getInitState() == 1) {
            config.unpackLibs = true;
        } else {
            config.unpackLibs = false;
        }
        boolean success = AssetExtractor.extractAssets(sdkModule, assetResolver, config);
        if (!success) return success;
        if (!reloadConfig(sdkModule)) {
            Logger3.a("%s: reload conf failed!", "ADefaultSdkInitializer");
        }
        return success;
    }

    public abstract boolean reloadConfig(SdkModule sdkModule);

    /**
     * Starts the engine with the sdk_libs library path in state 1, or with the class-loader lookup
     * in state 2. Any negative AVLA return code fails the step.
     */
    @Override
    protected final boolean checkLicense(SdkModule sdkModule) {
        int ret;
        switch (SdkInfoHolder.getInitState()) {
            case 1: ret = initEngine(sdkModule, true); break;
            case 2: ret = initEngine(sdkModule, false); break;
            default:
                Logger3.d("so mode not set!");
                return false;
        }
        Object[] args = {ret};
        return ret >= 0;
    }

    /**
     * Asks AVLA for a token computed from the APK path, the package name and the manifest app key.
     * Only a return of exactly 1 passes, so 0 and negative values both fail.
     */
    @Override
    protected final boolean checkSignature(SdkModule sdkModule) {
        Context context = sdkModule.context;
        String pkgName = context.getPackageName();
        String accessKey = sdkModule.getInfo().getVersion();
        String apkPath = context.getPackageCodePath();
        AVLA avl = AVLA.a();
        int errorCode = avl.computeToken(apkPath, pkgName, accessKey);
        Object[] args = {errorCode};
        return errorCode == 1;
    }
}
