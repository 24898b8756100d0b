/*
 * Keeps a pair of root directories, one in app-private internal storage and one in external
 * storage, and hands out paths under them. The static initialize call must run first: it resolves
 * both base roots and builds the app-wide instance under the app name. Corporation and user
 * storages are built later from those same base roots, beside the app directory rather than inside
 * it, and the current ones are kept in static fields through setters. Every constructor call
 * creates both root directories if they are missing.
 */
package cn.pellera.android.app.photo;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 对移动设备文件存储空间的统一管理
 */
public class Storage {
	/**
	 * 内部存储的根路径
	 */
	private String _internalStorageRoot;

	/**
	 * 外部存储的根路径
	 */
	private String _externalStorageRoot;

	/**
	 * Creates any missing directories on both sides at construction time, so callers can use the
	 * roots at once.
	 */
	private Storage(String internalStorageRoot, String externalStorageRoot) {
		// 初始化内部存储路径
		_internalStorageRoot = internalStorageRoot;
		final File internalStorage = new File(_internalStorageRoot);
		if (!internalStorage.exists()) {
			internalStorage.mkdirs();
		}

		// 初始化外部存储路径
		_externalStorageRoot = externalStorageRoot;
		final File externalStorage = new File(_externalStorageRoot);
		if (!externalStorage.exists()) {
			externalStorage.mkdirs();
		}
	}

	/**
	 * 创建子空间
	 * 
	 * @param dirName
	 * @return
	 */
	public Storage createSubStorage(String dirName) {
		// The same dirName is nested under both roots, so the child mirrors its parent's
		// internal/external layout and its directories are created at once.
		String internalRoot = StorageUtility.combinePath(_internalStorageRoot,
				dirName);
		String externalRoot = StorageUtility.combinePath(_externalStorageRoot,
				dirName);
		return new Storage(internalRoot, externalRoot);
	}

	/**
	 * 得到内部存储空间中的一个路径
	 * 
	 * @param relativePath
	 * @return
	 */
	public String getInternalPath(String relativePath) {
		// Only computes the path and touches no file; use buildInternalPath when the directories
		// must exist.
		return StorageUtility.combinePath(_internalStorageRoot,
				relativePath);
	}

	public String getInternalTempPath() {
		return buildInternalPath("Temp/");
	}

	public String getExternalTempPath() {
		return buildExternalPath("Temp/");
	}

	/**
	 * 创建内部存储空间中的一个路径，包括所有目录
	 * 
	 * @param relativePath
	 * @return
	 */
	public String buildInternalPath(String relativePath) {
		String filePath = getInternalPath(relativePath);
		File file = new File(filePath);
		// If a regular file already sits at the path, mkdirs is still attempted and the path is
		// returned whatever the outcome.
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return filePath;
	}

	/**
	 * 得到外部存储空间中的一个路径
	 * 
	 * @param relativePath
	 * @return
	 */
	public String getExternalPath(String relativePath) {
		return StorageUtility.combinePath(_externalStorageRoot,
				relativePath);
	}

	/**
	 * 创建外部存储空间中的一个路径，包括所有目录
	 * 
	 * @param relativePath
	 * @return
	 */
	public String buildExternalPath(String relativePath) {
		String filePath = getExternalPath(relativePath);
		File file = new File(filePath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return filePath;
	}

	/**
	 * 当前应用已经初始化的内部存储空间的根路径。
	 */
	private static String _internalRootPath;

	/**
	 * 当前应用已经初始化的外部存储空间的根路径。
	 */
	private static String _externalRootPath;

	/**
	 * With the fallback allowed, this overload reaches the return-true branch whenever no
	 * exception is thrown.
	 */
	public static boolean initialize(Context context, String appName) {
		return initialize(context, appName, true);
	}

	public static boolean initialize(Context context, String appName,
			boolean allowUseInternalStorage) {
		// 初始化内部存储空间
		_internalRootPath = context.getApplicationContext().getFilesDir()
				.getAbsolutePath();

		// 初始化外部存储空间
		final File externalStorage = Environment.getExternalStorageDirectory();
		// When external storage is absent, the choice is either to fail or to use an "ExtStorage"
		// folder under the internal files directory as the external root.
		if (externalStorage.exists()) {
			_externalRootPath = externalStorage.getAbsolutePath();
		} else if (!allowUseInternalStorage) {
			return false;
		} else {
			_externalRootPath = StorageUtility.combinePath(_internalRootPath,
					"ExtStorage");
		}

		// The app instance nests appName under both base roots, so its directories are created
		// here.
		_appStorage = new Storage(
				StorageUtility.combinePath(_internalRootPath, appName),
				StorageUtility.combinePath(_externalRootPath, appName));

		return true;
	}

	/**
	 * 当前应用程序存储空间。
	 */
	private static Storage _appStorage;

	public static Storage getAppStorage() {
		return _appStorage;
	}

	/**
	 * Stays null until setCurrentCorporationStorage is called; nothing in this class assigns it
	 * otherwise.
	 */
	private static Storage _currentCorporationStorage;

	public static Storage getCurrentCorporationStorage() {
		return _currentCorporationStorage;
	}

	public static void setCurrentCorporationStorage(
			Storage currentCorporationStorage) {
		_currentCorporationStorage = currentCorporationStorage;
	}

	private static Storage _currentUserStorage;

	public static Storage getCurrentUserStorage() {
		return _currentUserStorage;
	}

	public static void setCurrentUserStorage(Storage currentUserStorage) {
		_currentUserStorage = currentUserStorage;
	}

	/**
	 * Built from the static base roots, so initialize must have run first; the folder is "Cor/"
	 * plus the id under each root, not under appName.
	 */
	public static Storage createCorporationStorage(Guid corId) {
		String corDir = "Cor/" + corId.toString();
		return new Storage(
				StorageUtility.combinePath(_internalRootPath, corDir),
				StorageUtility.combinePath(_externalRootPath, corDir));
	}

	public static Storage createUserStorage(Guid userId) {
		String userDir = "Usr/" + userId.toString();
		return new Storage(
				StorageUtility.combinePath(_internalRootPath, userDir),
				StorageUtility.combinePath(_externalRootPath, userDir));
	}
}
