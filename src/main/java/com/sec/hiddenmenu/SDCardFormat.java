/*
 * Formats the removable SD card and reports pass or fail to a caller-supplied handler.
 * startSDCardFormat unmounts the card if it is mounted, then mStorageListener starts
 * runSDFormatThread, which formats and remounts on a background thread. A second path polls until
 * the card is unmounted, then deletes files under /sdcard/ and keeps those listed in an operator
 * contents database. In that path, countOPContentsAndMakeContentList must fill
 * mProtectFileNameArray before isDeleteFile runs. Results are posted as empty messages with the
 * what codes of passMsg or failMsg after checkDelay.
 */
package com.sec.hiddenmenu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class SDCardFormat {
	private String TAG = "SDCardForamt";
	
	private StorageManager mStorageManager;
	private Context context;
	/**
	 * Only the what codes are used, and both results go to passMsg's target handler, not to
	 * failMsg's.
	 */
	private Message passMsg, failMsg;
	private Handler resultHandler;
	/**
	 * Used as both the poll interval and the delay before reporting a result, in milliseconds.
	 */
	private static int checkDelay = 1000;	
	/**
	 * Static, so the remaining retries are shared by all instances and are not reset in the code
	 * here.
	 */
	private static int checkRetry = 10;
	
	private boolean mDBIsExist = false;
	private String CONTENTS_LIST_DB = "/system/csc/contents.db";
	private final String CONTENTS_LIST_DB_TABLE_NAME = "contents";
	
	private SQLiteDatabase mDB;
	private Cursor dbCursor;
	/**
	 * Static totals shared across instances; countExistFile only adds, so isFileDeleteComplete
	 * zeroes mExistFileCount first.
	 */
	private static int mExistFileCount = 0;
	private static int mDBOPContentsCount = 0;
	private static ArrayList<String> mProtectFileNameArray;
	/**
	 * Defaults to true, so startSDCardFormat takes the unmount-and-format path unless this is set
	 * false.
	 */
	boolean isForcedFormat = true;
	
	private Handler mHandlerSDUnmounted = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1999:
				Log.i(TAG, "UNMOUNT_WAIT_DELAY!!");
				// Starting at 10, the check is rescheduled while checkRetry is 0 or more: 10 down
				// to 0 gives 11 reschedules, and at -1 the deletion starts whether or not the card
				// is unmounted.
				if (!chekExtSDUnmounted() && checkRetry >= 0) {
					checkRetry--;
					Log.i(TAG, "UNMOUNT_WAIT_DELAY!! (checkRetry : " + checkRetry + ")");
					mHandlerSDUnmounted.sendEmptyMessageDelayed(1999, checkDelay);
					return;
				} else {
					mHandlerSDUnmounted.removeMessages(1999);
					StartThreadDeleteAllFiles();
				}
				break;
			}
		}
	};

	/**
	 * passMsg must already have a target handler, since it becomes resultHandler.
	 */
	public SDCardFormat(Context context, Message passMsg, Message failMsg)
	{
		this.context = context;
		this.resultHandler = passMsg.getTarget();
		this.passMsg = passMsg;
		this.failMsg = failMsg;
		
		init();
	}
	
	/**
	 * Returns null when the storage service cannot be obtained, so callers must check for null.
	 */
	private StorageVolume[] getVolumeList() {
        StorageManager mStorageManager = null;
        StorageVolume[] volumeList = null;

        try {
            mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mStorageManager == null) {
            return null;
        }

        volumeList = mStorageManager.getVolumeList();
        return volumeList;
    }

    private String semGetSubSystem(StorageVolume mStorageVolume) {
        String mSubSystem = null;
        mSubSystem = mStorageVolume.semGetSubSystem();

        return mSubSystem;
    }

    /**
     * Picks the first volume whose subsystem is "sd" and that is removable; USB or built-in
     * volumes are skipped, and null means no such card.
     */
    public StorageVolume getExternalSdCardStorageVolume() {
        StorageVolume[] volumeList = null;
        StorageVolume mStorageVolume = null;
        String mSubSystem = null; //"sd" or "usb"

        volumeList = getVolumeList();
        if (volumeList == null) {
            return null;
        }

        for (int i = 0; i < volumeList.length; i++) {
            mStorageVolume = volumeList[i];
            mSubSystem = semGetSubSystem(mStorageVolume);

            if ((mSubSystem != null) && mSubSystem.equals("sd")
                    && mStorageVolume.isRemovable()) {
                return mStorageVolume;
            }
        }

        return null;
    }
	
	public void startSDCardFormat() {
		Log.i(TAG, "SDCARD_format : start");
		if (isOPContentsExist() && !isForcedFormat) {
			mHandlerSDUnmounted.sendEmptyMessageDelayed(1999, checkDelay);
		} else {
			// If the state query throws, the status stays MEDIA_UNMOUNTED and the code formats
			// directly.
			String statusExternal = Environment.MEDIA_UNMOUNTED;
			try {
				statusExternal = Environment.getExternalStorageState();
			} catch (Exception e) {				
			}
			Log.i(TAG, "statusExternal : " + statusExternal);
			
			if (statusExternal.equals(Environment.MEDIA_MOUNTED)) {
				if (mStorageManager != null) {
					StorageVolume sdVolume = getExternalSdCardStorageVolume();
					if (sdVolume == null) {
						Log.i(TAG, "external SD card volume not found");
						// No SD volume found: failure is reported, and no format is attempted.
						resultHandler.sendEmptyMessageDelayed(failMsg.what, checkDelay);
					} else if (Environment.MEDIA_MOUNTED.equals(sdVolume.getState())) {
						// The listener must be registered before unmount, because the
						// mounted-to-unmounted event is what starts the format.
						mStorageManager.registerListener(mStorageListener);
					    mStorageManager.unmount(sdVolume.getId());
					} else {
						runSDFormatThread();
					}
				} else {
					Log.i(TAG, "mStorageManager is null ");
				}
			} else{
				runSDFormatThread();
			}
		}
		Log.i(TAG, "SDCard_format : end");
	}

	private void runSDFormatThread() {
		final String interStoragePath = Environment.getExternalStorageDirectory().toString();
		// Unregistering first keeps the state changes caused by format and mount from starting
		// another format.
		mStorageManager.unregisterListener(mStorageListener);
		new Thread() {
			public void run() {
				try {
					if (mStorageManager != null) {
						// If the volume lookup returns null, the exception from getId lands in the
						// catch and reports failure.
						mStorageManager.format(getExternalSdCardStorageVolume().getId());
						Log.d(TAG, "PATH = format " + interStoragePath);
						mStorageManager.mount(getExternalSdCardStorageVolume().getId());
					}
					resultHandler.sendEmptyMessageDelayed(passMsg.what, checkDelay);
					Log.d(TAG, "PATH = mount " + interStoragePath);
				} catch (Exception e) {
					Log.w(TAG, "Unable to invoke IMountService.formatMedia()");
					e.printStackTrace();
					resultHandler.sendEmptyMessageDelayed(failMsg.what, checkDelay);
				}
			}
		}.start();
	}
	
	/**
	 * Counts only regular files, recursing into directories; it returns true in every case, so the
	 * count is the only result.
	 */
	public static boolean countExistFile(File folder){
		if(folder.exists()){
			File[] folders=folder.listFiles();
			
			if(folders != null){
				for(int i=0;i<folders.length;i++){
					if(folders[i].isDirectory()){
						countExistFile(folders[i]);
					}else{
						mExistFileCount++;
					}
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * @return boolean (if ContentsDB does not exist, return false)
	 * if ContentsDB exists, fills out the file list from the DB
	 */
	private boolean isOPContentsExist() {
		if (!mDBIsExist) {
			return false;
		}

		// Side effect: fills mProtectFileNameArray, which isDeleteFile needs later.
		countOPContentsAndMakeContentList();

		if (mDBOPContentsCount == 0) {
			Log.i(TAG, "Opeartor's ContentsDB is not exits!!");
			return false;
		} else {
			Log.i(TAG, "Opeartor's ContentsDB is exits!!");
			return true;
		}
	}

	boolean chekExtSDUnmounted() {
		String statusExternal = Environment.MEDIA_REMOVED;
		try {
			// This polls a fixed mount path; if the query throws, the status stays MEDIA_REMOVED
			// and counts as unmounted.
			statusExternal = mStorageManager.getVolumeState("/mnt/sdcard/external_sd");
		} catch (Exception e) {				
		}
		Log.i(TAG, "statusExternal : " + statusExternal);
		
		if (statusExternal.equals(Environment.MEDIA_UNMOUNTED)
				|| statusExternal.equals(Environment.MEDIA_REMOVED) 
				|| statusExternal.equals(Environment.MEDIA_BAD_REMOVAL)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * count the number of operator SD contents.
	 * list the file path of operator SD contents in mProtectFileNameArray.
	 *  
	 */
	private void countOPContentsAndMakeContentList()
	{
		String filePath;
		// If mDB is null, the count stays 0 and mProtectFileNameArray keeps its previous value.
		mDBOPContentsCount = 0;
		if(mDB != null) {
			dbCursor = mDB.rawQuery("SELECT * from " + CONTENTS_LIST_DB_TABLE_NAME, null);
			// On an empty table, moveToFirst fails, isAfterLast is true, and the loop is skipped
			// with a count of 0.
			dbCursor.moveToFirst();
			
			int dataIndex = dbCursor.getColumnIndex("filePath");
			
			mProtectFileNameArray = new ArrayList<String>();
			while (!dbCursor.isAfterLast()) {
				filePath = dbCursor.getString(dataIndex);

				// Only SD-card paths count; for example, "sdcard/a.mp3" becomes "/sdcard/a.mp3",
				// while "/system/b.mp3" is ignored.
				if (filePath.startsWith("/sdcard") || filePath.startsWith("sdcard")) {
					mDBOPContentsCount++;
					if (filePath.startsWith("sdcard"))
						filePath = "/".concat(filePath);

					mProtectFileNameArray.add(filePath);
					Log.i(TAG, "FilePath: " + filePath + " -> add filepath to list");
				}

				dbCursor.moveToNext();
			}
			Log.i(TAG, "SDCardContent Count " + mDBOPContentsCount);
			// The database is closed after one pass.
			mDB.close();
		}
	}

	private boolean isFileDeleteComplete() {
		mExistFileCount = 0;

		File fInfo = new File("/sdcard/");
		countExistFile(fInfo);

		Log.i(TAG, "SDcard :Exists File:" + mExistFileCount + " / OP's Contents File:" + mDBOPContentsCount);

		// Success means only protected files remain; for example, 3 database entries with 3 files
		// left passes, and 4 files left fails.
		if (mDBOPContentsCount == mExistFileCount) {
			return true;
		} else {
			return false;
		}
	}

	private StorageEventListener mStorageListener = new StorageEventListener() {
		@Override
		public void onStorageStateChanged(String path, String oldState, String newState) {
			Log.d(TAG, "++onStorageStateChanged");
			Log.d(TAG, "path=" + path + ", oldState=" + oldState + ", newState=" + newState);
			StorageVolume sdVolume = getExternalSdCardStorageVolume();
			// Only an event for the SD volume's own path that goes from mounted to unmounted
			// starts the format.
			if (sdVolume != null && path.equals(sdVolume.getPath())) {
				if (oldState.equals("mounted") && newState.equals("unmounted")) {
					runSDFormatThread();
				}
			}
			Log.d(TAG, "--onStorageStateChanged");
		}
	};
	
	/**
	 * Called from the constructor; when the service is unavailable, mStorageManager stays null and
	 * startSDCardFormat only logs.
	 */
	public void init() {
		if (mStorageManager == null) {
			// set storage manager
			mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Log.w(TAG, "GET STORAGE_SERVICE");
			if (mStorageManager == null) {
				Log.w(TAG, "Failed to get StorageManager");
			}
		}

	}

	/**
	 * Deletion and verification run off the main thread; the result is posted to resultHandler
	 * after checkDelay.
	 */
	void StartThreadDeleteAllFiles() {
		Thread threadDeleteAllFiles = new Thread(new Runnable() {

			public void run() {

				deleteDirectory(new File("/sdcard/"));

				if (isFileDeleteComplete()) {
					Log.i(TAG, "recursive deletion completed");
					resultHandler.sendEmptyMessageDelayed(passMsg.what, checkDelay);
				} else {
					resultHandler.sendEmptyMessageDelayed(failMsg.what, checkDelay);
					Log.i(TAG, "recursive deletion failed");
				}
			}
		});

		threadDeleteAllFiles.setPriority(Thread.MAX_PRIORITY);
		threadDeleteAllFiles.start();
	}
	
	/**
	 * Deletes files depth-first, skipping protected ones, then tries to delete the folder itself,
	 * which fails while it still holds a protected file, so such folders survive.
	 */
	public boolean deleteDirectory(File folder){
		if(folder.exists()){
			File[] folders=folder.listFiles();

			// If the listing fails, the method reports true without deleting this folder.
			if(folders == null){
				return true;
			}
			try{
				for(int i=0;i<folders.length;i++){
					if(folders[i].isDirectory()){
						deleteDirectory(folders[i]);
					}else{
						if (isDeleteFile(folders[i])){
							folders[i].delete();
						}
					}
				}
			}catch(NullPointerException e){
				return false;
			}
		}
		return folder.delete();
	}

	/** if a protected file, return false
	 *
	 * @param f
	 * @return boolean
	 */
	boolean isDeleteFile(File f) {
		// The comparison ignores case and uses absolute paths; mProtectFileNameArray must already
		// be built, since it is read without a null check.
		String currentFileName = f.getAbsolutePath();
		for (int i = 0; i < mProtectFileNameArray.size(); i++) {
			String protectFileName = mProtectFileNameArray.get(i);
			if ((protectFileName != null) && currentFileName.toUpperCase().equals(protectFileName.toUpperCase())) {
				Log.i(TAG, "protected file! : " + currentFileName);
				return false;
			}
		}
		Log.i(TAG, "delete file! : " + currentFileName);
		return true;
	}	

	
}
