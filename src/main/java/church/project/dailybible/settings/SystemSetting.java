/*
 * Shared constants for the resume notification id, the log tag, the remote database endpoints, the
 * popup preference keys and a media caller-type key.
 */
package church.project.dailybible.settings;

public class SystemSetting {
	public static final int NOTIFICATION_RESUME_ID = 2;
	public static final String LOG_APP = "LOG_APP";
	public static final String CHECKING_DATA_VERSION_URL = "http://media.example/Audio/mp3/bible/database/VersionDatabase.txt";
	public static final String DOWNLOAD_NEW_DATABASE_URL = "http://media.example/Audio/mp3/bible/database/DB.txt";
	/**
	 * Both keys hold int flags read through AppStartUtils.getShowDialogFlag. A value of 1 stops
	 * that popup from being shown automatically.
	 */
	public static final String KEY_REFERENCE_APP_SUGGEST_SHOW = "KEY_REFERENCE_APP_SUGGEST_SHOW";
	public static final String KEY_REFERENCE_APP_SHARE_FLAG = "KEY_REFERENCE_APP_SHARE_FLAG";
	public static final String MEDIA_CALLER_TYPE = "caller_type";

}
