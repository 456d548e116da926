/*
 * Static helpers let a Cocos2d-x game activity reach Android services: a persistent device
 * identifier, screen orientation, network state, a launch-image overlay and SDK start-up. DoInit
 * must run first, because nearly every method reads the stored activity. getDeviceId ties the file
 * helpers together: it picks a storage root with getExternalPath or getInternalPath, reads and
 * writes a uuid file through readFile and writeFile, and falls back through telephony, ANDROID_ID
 * and a random UUID. createLaunchImage must run before removeLaunchImage, since it creates the
 * Handler that removeLaunchImage posts to.
 */
package com.solvotix.cfutils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.YmnSupport;

public class CfUtils {
	private static Activity gameActivity;
	static private ImageView view;
	protected static Handler mUIHandler;
	public static void DoInit(Activity act) {
		gameActivity = act;
	}

	/**
	 * Finds mount points by scanning the joined vold.fstab text for a token containing dev_mount
	 * and taking the token two places later, so "dev_mount sdcard /mnt/sdcard auto" yields
	 * /mnt/sdcard. Only paths that exist are kept, and it returns null when the file cannot be
	 * read as a regular file.
	 */
	private static ArrayList<String> getDevMountList() {
		String toSearch = readFile("/system/etc/vold.fstab");
		if (toSearch == null) {
			return null;
		}
		String[] out = toSearch.split(" ");

		ArrayList<String> dev_mountsList = new ArrayList<String>();

		for (int i = 0; i < out.length; i++) {
			if (out[i].contains("dev_mount")) {
				File f = new File(out[i + 2]);
				if (f.exists()) {
					dev_mountsList.add(out[i + 2]);
				}
			}
		}

		return dev_mountsList;
	}

	/**
	 * Uses the standard external storage directory when it is mounted. Otherwise it falls back to
	 * the vold mount list and returns null when no candidate qualifies.
	 */
	private static String getExternalPath() {
		String path = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File sdCardDir = Environment.getExternalStorageDirectory();
			path = sdCardDir.getAbsolutePath();
			path = new File(path).getAbsolutePath();
			return path;
		} else {
			ArrayList<String> dev_mountsList = getDevMountList();
			if (dev_mountsList == null) {
				return null;
			}
			for (String dev_mount : dev_mountsList) {
				File file = new File(dev_mount);
				if (file.isDirectory()) {
					// A candidate that claims to be writable is proven by creating and then
					// deleting a timestamped test_ folder. If mkdirs fails, path is reset to null
					// so that directory is not returned.
					if (file.canWrite()) {
						path = file.getAbsolutePath();
						// test write
						String testWritable = new SimpleDateFormat(
								"ddMMyyyy_HHmmss").format(new Date());
						file = new File(path, "test_" + testWritable);
						if (file.mkdirs()) {
							file.delete();
						} else {
							path = null;
						}
					}
				}
			}
			
			if (path != null) {
				path = new File(path).getAbsolutePath();
				return path;
			}
			
		}
		return null;
	}

	private static String getInternalPath() {
		return Cocos2dxHelper.getCocos2dxWritablePath();
	}

	/**
	 * Returns everything before the last separator, so "/a/b/uuid" gives "/a/b". A path with no
	 * separator gives "", and a null or empty path is returned unchanged.
	 */
	private static String getFolderName(String filePath) {

		if (filePath == null || filePath.length() == 0) {

			return filePath;
		}

		int filePosi = filePath.lastIndexOf(File.separator);

		return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
	}

	/**
	 * Creates the parent folder of filePath and returns true if it already exists as a directory.
	 * Otherwise it returns the result of mkdirs.
	 */
	private static boolean makeDirs(String filePath) {

		String folderName = getFolderName(filePath);

		if (filePath == null || filePath.length() == 0) {

			return false;
		}

		File folder = new File(folderName);

		return ((folder.exists()) && (folder.isDirectory())) ? true : folder
				.mkdirs();
	}

	/**
	 * Returns null when path is not a regular file, and "" for an empty file. Lines are joined
	 * with single spaces, which lets getDevMountList split the whole fstab on spaces. On an
	 * IOException the text read so far is returned.
	 */
	public static String readFile(String path) {
		String rvStr = "";
		BufferedReader reader = null;

		File file = new File(path);

		if (file.isFile() == false)
			return null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String line;
			while ((line = reader.readLine()) != null) {
				rvStr = (rvStr.equals("")) ? line : rvStr + " " + line;
			}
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
		return rvStr;
	}

	/**
	 * Creates parent folders first and then overwrites or appends. An IOException is rethrown as
	 * RuntimeException, so a caller such as getDeviceId can throw instead of getting false.
	 */
	private static boolean writeFile(String path, String str, boolean append) {
		if (path == null || path.length() == 0) {

			return false;
		}

		FileWriter fileWriter = null;

		try {

			makeDirs(path);
			fileWriter = new FileWriter(path, append);

			fileWriter.write(str);

		} catch (IOException ex) {
			throw new RuntimeException("IOException occurred. ", ex);
		} finally {

			if (fileWriter != null) {
				try {

					fileWriter.close();
				} catch (IOException ex) {

					throw new RuntimeException("IOException occurred. ", ex);
				}
			}
		}

		return true;
	}

	// Always checks READ_PHONE_STATE, whatever permission is passed in
	private static boolean checkSelfPermission(String permission) {
		PackageManager packageManager = gameActivity.getPackageManager();

		int status = packageManager.checkPermission(
				Manifest.permission.READ_PHONE_STATE,
				gameActivity.getPackageName());

		return (status == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Path suffix for the stored id, appended to either the external or the internal storage root.
	 */
	private static String strFileUuid = File.separator + "renvanex"
			+ File.separator + "uuid";

	/**
	 * The external copy is read only when the file exists there; otherwise the internal writable
	 * path is used. A non-empty stored value is returned at once, so the id stays stable across
	 * runs.
	 */
	public static String getDeviceId() {

		String path = CfUtils.getExternalPath();

		if (path == null) {
			path = CfUtils.getInternalPath();
		} else {
			File file = new File(path + strFileUuid);

			if (!(file.exists() && file.isFile())) {
				path = CfUtils.getInternalPath();
			}
		}

		String rv = CfUtils.readFile(path + strFileUuid);

		if (rv != null && !rv.equals("")) {
			System.out.println("Old Uuid = " + rv);
			return rv;
		}

		TelephonyManager tm = ((TelephonyManager) gameActivity
				.getSystemService(Context.TELEPHONY_SERVICE));
 		// Without the phone-state permission it returns "" and persists nothing, so a later call
 		// will try again.
 		if (!checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
			System.out
					.println("donot have android.permission.READ_PHONE_STATE!!!");
			return "";
		}

       	rv = tm.getDeviceId();

		boolean bUnknow = true;
		// The telephony id counts only if it parses as a non-zero long. An all-zero id, or one
		// containing letters that throws NumberFormatException, falls through to ANDROID_ID.
		if (rv != null && rv.length() > 0) {
			try {
				if (Long.parseLong(rv) != 0) {
					bUnknow = false;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (bUnknow) {
			rv = android.provider.Settings.Secure.getString(
					gameActivity.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			// One fixed ANDROID_ID value is also treated as unknown, which leads to a random UUID.
			bUnknow = rv.equals("9774d56d682e549c");
		}

		if (bUnknow) {
			rv = UUID.randomUUID().toString();
		}

		// The chosen id is written to internal storage and, when available, to external storage,
		// so either copy can be found on the next call.
		CfUtils.writeFile(CfUtils.getInternalPath() + strFileUuid, rv, false);
		String externalPath = CfUtils.getExternalPath();
		if (externalPath != null) {
			CfUtils.writeFile(externalPath + strFileUuid, rv, false);
		}

		System.out.println("New Uuid = " + rv);

		return rv;
	}

	private static String getResourceUri(Context context, int id) {
		context.getContentResolver();
		return ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ context.getResources().getResourcePackageName(id) + '/'
				+ context.getResources().getResourceTypeName(id) + '/'
				+ context.getResources().getResourceEntryName(id);
	}

	private static int getResourceID(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "drawable",
				context.getPackageName());
	}

	/**
	 * Orientation codes: 1 selects sensor landscape, 2 selects portrait, 3 ends on full sensor
	 * rotation, and any other value leaves the orientation unchanged. It always returns 0.
	 */
	public static int setOrientation(int orientation) {
		if (orientation == 1) {
			gameActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (orientation == 2) {
			gameActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientation == 3) {
			gameActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			gameActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		return 0;
	}

	/**
	 * Returns 1 when an active network exists and is available, and 0 otherwise.
	 */
	public static int getNetType(int backUpType) {
		Log.d("df", "join");
		Activity act = CfUtils.gameActivity;
		ConnectivityManager connectionManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if(networkInfo != null && networkInfo.isAvailable())  {
			return 1;
		}else {
			return 0;
		}
	}
	
	
	private static int m_respYmnLogin;
	private static Map<String, Integer> m_resps = new HashMap<String, Integer>();


/**
 * The Handler is bound to the looper of the thread that calls this method. The logo is decoded
 * from assets and the stream is closed by try-with-resources; if the asset is missing, the view is
 * returned without a bitmap.
 */
static public View createLaunchImage()
{
	Log.d("cfUtils","createLaunchImage");
	 mUIHandler = new Handler();
	    		view = new ImageView(gameActivity);
	    		AssetManager mAssetManager = gameActivity.getAssets();
	    	 	try (InputStream logo = mAssetManager.open("bflogo/solvotix_logo_image.png")) {
					view.setImageBitmap(BitmapFactory.decodeStream(logo));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				view.setScaleType(ScaleType.CENTER_CROP);
				return view;
}

static public void removeLaunchImage()
{
	Log.d("cfUtils","removeLaunchImage");
	 // The work is posted through the Handler so the view is changed on the thread that created
	 // it. The view is hidden with GONE but not detached.
	 mUIHandler.post(new Runnable(){
   	    @Override
   	    public void run() {
   	    	  if(view != null)
				{
					view.setVisibility(View.GONE);
				}
   	    	
   	     }
   	}); 
}


 public static void initYMN()
    {
		// SDK initialisation is posted to the activity's UI thread, so it runs there after this
		// method returns.
		gameActivity.runOnUiThread(new Runnable() {
        public void run() {
            YmnSupport.init(gameActivity);
        }
    });
    }

}
