/*
 * Static helpers that describe the device and process for the ad code: hex encoding, the content
 * URI of AdCaffeProvider, carrier, network type, IP addresses, process name, tablet check and the
 * GDPR flag read from the AdCaffeManager singleton. Many helpers catch their own exceptions and
 * fall back to an empty string, -1 or a default value instead of throwing. loadFileAsString
 * declares IOException and lets open and read failures reach the caller.
 */
package com.ad.adcaffe.adview.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.ad.adcaffe.network.AdCaffeManager;
import com.ad.adcaffe.network.AdCaffeProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AdUtils {

   
    /**
     * Masks each byte with 0xFF so negative bytes become 0..255, then pads single hex digits with
     * a leading zero; for bytes {0x0A, (byte) 0xFF} the result is "0AFF", and an empty array gives
     * "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        String tmp = "";
        for (int i = 0; i < bytes.length; i++) {
            tmp = Integer.toHexString(bytes[i] & 0xFF);
            if (tmp.length() < 2) {
                hex.append("0");
            }
            hex.append(tmp.toUpperCase());
        }
        return hex.toString();
    }

    /***
     * Generate the provider URI
     */

    public static Uri generateProviderUri(Context context) {
        String packageName = "";
        try {
            packageName = context.getApplicationContext().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The authority is the package name plus AdCaffeProvider.providerName, so renaming
        // providerName changes every URI built here.
        return Uri.parse("content://" + packageName + "." + AdCaffeProvider.providerName);
    }

    public static String getCarrierName(Context context) {
        String carrierName = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager yields "Unknown Carrier"; otherwise the operator name is
        // returned as reported, which may be empty.
        if (manager != null) {
            carrierName = manager.getNetworkOperatorName();
        } else {
            carrierName = "Unknown Carrier";
        }
        return carrierName;
    }

    public static String getCurrentProcessName(Activity activity) {
        String processName = "";
        int currentPID = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        // Scans the running processes for the entry whose pid matches this process; if none
        // matches, the empty default is returned.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == currentPID) {
                processName = processInfo.processName;
                break;
            }
        }
        return processName;
    }

    public static int getDeviceType(Context context) {
        // Returns 1 for screens that isTabletDevice counts as tablets and 0 otherwise.
        if (isTabletDevice(context)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getIPAddress(boolean useIPv4) {
    	String addr = "";
		try {
		    // Walks every interface and address, skipping loopback, and returns the first address
		    // of the requested family; if none matches or enumeration throws, "" is returned even
		    // when addr holds an address of the other family.
		    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		    for (NetworkInterface intf : interfaces) {
		        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
		        for (InetAddress addr2 : addrs) {
		            if (!addr2.isLoopbackAddress()) {
		                addr = addr2.getHostAddress();
		                // IPv6 text forms contain ':' and IPv4 dotted forms never do, so the colon
		                // alone decides the family.
		                boolean isIPv4 = addr.indexOf(':')<0;
	
		                if (useIPv4) {
		                    if (isIPv4) 
		                        return addr;
		                } else {
		                    if (!isIPv4) {
		                        int delim = addr.indexOf('%'); // drop IPv6 zone suffix
		                        // For "fe80::1%wlan0", delim is 7 and the result is "FE80::1".
		                        return delim<0 ? addr.toUpperCase() : addr.substring(0, delim).toUpperCase();
		                    }
		                }
		            }
		        }
		    }
		} catch (Exception ex) { } // ignore exceptions
		return "";
    }
    
    
    public static String getIpAddressString() {
    	try {
    		for (Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
    			.getNetworkInterfaces(); enumNetworkInterfaces.hasMoreElements();) {
    		NetworkInterface networkInterface = enumNetworkInterfaces
    			.nextElement();
    		for (Enumeration<InetAddress> enumInetAddress = networkInterface
    			.getInetAddresses(); enumInetAddress.hasMoreElements();) {
    		    InetAddress inetAddress = enumInetAddress.nextElement();
    		    // Only interfaces displayed as wlan0 or eth0 are considered, and the first
    		    // non-loopback IPv4 address found on them is returned; otherwise "".
    		    if (networkInterface.getDisplayName().equals("wlan0") ||
    		    		networkInterface.getDisplayName().equals("eth0")
    		    		) {
    			if (inetAddress instanceof Inet4Address
    				&& !inetAddress.isLoopbackAddress()) {
    			    return inetAddress.getHostAddress();
    			}
    		    }
    		}
    	    }
    	} catch (SocketException e) {
    		e.printStackTrace();
    	}
    	return "";	
    }
    
    @SuppressLint("MissingPermission") 
    public static int getNetworkType(Context context){
    	int networkType = -1;
    	try {
    		ConnectivityManager connectivityManager = null;
    		connectivityManager = (ConnectivityManager) context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    		
    		if (connectivityManager != null) {
    			NetworkInfo active = connectivityManager.getActiveNetworkInfo();
    			
    			// When no network is active, getActiveNetworkInfo returns null and the resulting
    			// exception is caught, so -1 is returned; otherwise this is the active network's
    			// ConnectivityManager type constant.
    			networkType = active.getType();
    			
    		}
    	} catch (Exception e) {
    		e.printStackTrace();

    	}
    	return networkType;
    }
    



    public static String getProcessName() {
        String currentProcName = "";
        String commandLine = null;
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL-separated arguments;
            // ISO-8859-1 maps each byte to one char, and the loop stops at the first NUL (read
            // returns 0) or at end of file (-1), so only the name is kept.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder builder = new StringBuilder();
            while ((c = reader.read()) > 0) {
                builder.append((char) c);
            }
            commandLine = builder.toString();
            currentProcName = commandLine;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On any read failure the empty string is returned; AdCaffeManager compares this value
        // with the package name to tell the main process from others.
        return currentProcName;
    }

    public static int getRandomNumber(int v) {
       Date date= Calendar.getInstance().getTime();
       // Takes the current second of the minute modulo v, so a positive v gives 0..v-1; at second
       // 45 with v = 7 the result is 3. A v of 0 throws ArithmeticException.
       int n = date.getSeconds()%v;
       return n;

    }

    /***
     * Gets the UTF 8 bytes.
     *
     * @param str the string
     * @return the utf8 Bytes
     */

    public static byte[] getUTF8Bytes(String str) {
        byte[] bs = null;
        try {
            // Returns null for a null input or if encoding fails.
            if (str != null) bs = str.getBytes("UTF-8");
        } catch (Exception e) {

        }
        return bs;
    }

    public static int isGdpr(Context context) {
        int result = 1;
        try {
            AdCaffeManager manager = AdCaffeManager.getInstance(context);
            boolean isGranted = manager.isGDPRGranted();
            // The encoding is inverted relative to the flag: 0 when GDPR consent is granted, 1
            // when it is not or when the manager lookup throws.
            if (isGranted) {
                result = 0;
            } else {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isTabletDevice(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Keeps only the size bits of screenLayout; LARGE and XLARGE count as tablets, while
        // SMALL, NORMAL and undefined (0) do not.
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isTabletDevice = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isTabletDevice;
    }

    /***
     * Load file as string, stripping a leading UTF-8 BOM.
     *
     * @param fileName the file name
     * @return the string
     */

    public static String loadFileAsString(String fileName) throws IOException {

        BufferedInputStream is = new BufferedInputStream(
                new FileInputStream(fileName), 1024);

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);

            byte[] buffer = new byte[1024];
            boolean stripBom = false;
            int count = 0;
            int n;

            while ((n = is.read(buffer)) != -1) {
                // The BOM check runs only on the first chunk (count == 0) and only when it has at
                // least 3 bytes; -17, -69, -65 are the signed values of 0xEF 0xBB 0xBF.
                if (count == 0 && n >= 3 && buffer[0] == -17
                        && buffer[1] == -69 && buffer[2] == -65) {
                    stripBom = true;
                    out.write(buffer, 3, n - 3);
                } else {
                    out.write(buffer, 0, n);
                }

                count += n;
            }

            // With a BOM the bytes are decoded as UTF-8; without one the platform default charset
            // is used.
            return stripBom ? new String(out.toByteArray(), "UTF-8") : new String(out.toByteArray());

        } finally {
            try {
                // Close errors are ignored so they neither replace the returned string nor mask an
                // exception from the read loop.
                is.close();
            } catch (Exception ignored) {
            }
        }
    }



}
