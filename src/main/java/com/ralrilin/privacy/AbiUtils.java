/*
 * Reports the current process's bitness and maps ABI name strings to small integer codes; both
 * methods are static, keep no state, and use -1 for "unknown".
 */
package com.ralrilin.privacy;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Android中进程ABI位数的获取方法
 */
public final class AbiUtils {

    /**
     * 判断当前进程是否为64位，API 23及以上调用系统API
     * 
     * @return 64位返回2，32位返回1，无法判断返回-1
     */
	public static int getProcessBitness() {
        // -1 stays the result below API 23, when the reflective call fails, or when it returns
        // null.
        int bits = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Process.is64Bit is looked up reflectively; any exception is printed and leaves
                // the result at -1.
                Class processClass = Class.forName("android.os.Process");
                Method is64BitMethod = processClass.getDeclaredMethod("is64Bit");
                is64BitMethod.setAccessible(true);
                Object object = is64BitMethod.invoke(null);

                if (object != null) {
                    // true maps to 2, false maps to 1.
                    bits = (boolean) (Boolean) object == true ? 2 : 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bits = -1;
        }

		return bits;
    }
    
    public static int getAbiCode( String abi) {
        int abiCode = -1;
        if (abi != null) {
            // The "armeabi-v7a" prefix test must come before the "armeabi" one, because
            // "armeabi-v7a" also starts with "armeabi": "armeabi-v7a" gives 6 and plain "armeabi"
            // gives 0. Later names need an exact match, and null or unmatched names give -1.
            if (abi.startsWith("armeabi-v7a")) {
                abiCode = 6;
            } else if (abi.startsWith("armeabi")) {
                abiCode = 0;
            } else if ("arm64-v8a".equals(abi)) {
                abiCode = 1;
            } else if ("x86".equals(abi)) {
                abiCode = 2;
            } else if ("x86_64".equals(abi)) {
                abiCode = 3;
            } else if ("mips".equals(abi)) {
                abiCode = 4;
            } else if ("mips64".equals(abi)) {
                abiCode = 5;
            } else if ("unknown".equals(abi)) {
                abiCode = -1;
            }
        }
        return abiCode;
    }

}
