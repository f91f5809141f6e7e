package church.project.dailybible.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import church.project.dailybible.settings.AppSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class FileManager {
	public static void Download(String mUrlDownload, String mSavePath) {
		try {
			URL url = new URL(mUrlDownload);

			Log.i("Android", "URL download: " + mUrlDownload);

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			// The body is written to a sibling file with "dl" appended and renamed only after the
			// stream ends, so a partial download never sits at mSavePath.
			File fTemp = new File(mSavePath + "dl");
			FileOutputStream fos = new FileOutputStream(fTemp);
			InputStream is = urlConnection.getInputStream();

			byte[] buffer = new byte[100 * 1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();

			// The rename result is ignored; if it fails the data stays in the "dl" file and
			// mSavePath is unchanged.
			fTemp.renameTo(new File(mSavePath));

		} catch (IllegalArgumentException ide) {
			ide.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Lấy danh sách các folder trong thư mục DAILY_BIBLE
	public static String[] getSubFolderArray()
	{
		// Starts empty so a missing folder yields a zero-length array rather than null.
		String[] result = {};
		File folder = new File(AppSetting.PATH_EXTERNAL+"/"+"DAILY_BIBLE");
		if(folder.exists()){
			result = folder.list();
		}
		
		return result;
	}

	// Xóa thư mục theo đường dẫn
	public static boolean deleteDir(File dir) {
		// Children are deleted first because File.delete only removes an empty directory.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				// Stops at the first child that cannot be deleted and returns false, leaving
				// earlier deletions done.
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	// Tải file từ URL
	public static void DownloadByUrl(final String mUrlDownload,
			final String mSavePath, final String songTitle,
			FragmentActivity activity) {
		final NotificationManager mNotifyManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				activity);
		mBuilder.setContentTitle(songTitle).setContentText("\ufffd?ang tải ...")
				.setSmallIcon(android.R.drawable.stat_sys_download);

		// The transfer runs on its own thread so the caller returns at once; completion is
		// reported only through notification id 1.
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long currentTotalReads = 0;

					URL url = new URL(mUrlDownload);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();

					// getContentLength returns -1 when the server sends no length; the percentage
					// below then stays 0.
					int fileSize = urlConnection.getContentLength();
					File fTemp = new File(mSavePath + "dl");
					FileOutputStream fos = new FileOutputStream(fTemp);
					InputStream is = urlConnection.getInputStream();

					byte[] buffer = new byte[100 * 1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						currentTotalReads += len;
						// Multiplies before dividing so small reads still move the bar: 51200 of
						// 204800 bytes gives 25.
						int progress = fileSize > 0 ? (int) (currentTotalReads * 100 / fileSize) : 0;

						mBuilder.setProgress(100, progress, false);
						mBuilder.setContentTitle(songTitle + " " + progress
								+ "%");

						fos.write(buffer, 0, len);
						// A notification is posted for every buffer read, up to 100 KB each.
						mNotifyManager.notify(1, mBuilder.build());
					}
					
					mBuilder.setContentTitle(songTitle);
					mBuilder.setContentText("\ufffd?ã tải xong").setProgress(0, 0,
							false);
					mNotifyManager.notify(1, mBuilder.build());

					fos.close();
					is.close();

					fTemp.renameTo(new File(mSavePath));

					// Keeps the finished notification visible for three seconds before removing
					// it.
					Thread.sleep(3 * 1000);
					mNotifyManager.cancel(1);
				} catch (IllegalArgumentException ide) {
					ide.printStackTrace();
					return;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});
		mThread.start();
	}

	// Kiểm tra file tồn tại ?
	public static boolean checkFileExisted(String foldername, String filename) {
		File checkFileExisted = new File(foldername, filename);

		if (checkFileExisted.exists()) {
			return true;
		}
		return false;
	}
	
	// Kiểm tra file ở bộ nhớ trong có tồn tại hay không
	public static boolean checkFileInInternalStorage(Context c, String folder, String filename)
	{
		String path = c.getFilesDir().toString() + File.separator+ folder;

		File checkFileExist = new File(path, filename);
		
		if (checkFileExist.exists()) {
			return true;
		}
		return false;
	}
	
	//Kiểm tra thư mục trong bộ nhớ android có tồn tại hay không
	public static boolean checkFolderInInternalStorage(Context c, String folder)
	{
		String path = c.getFilesDir().toString() + File.separator
				+ folder;

		File mFolder = new File(path);
		
		// isDirectory already implies existence, so a plain file with this name returns false.
		if(mFolder.isDirectory() && mFolder.exists())
		{
			return true;
		}
		
		return false;
	}
	
	public static boolean checkAndCreateFolderInInternalStorage(Context c, String folder)
	{
		String path = c.getFilesDir().toString() + File.separator
				+ folder;

		File mFolder = new File(path);
		
		// An existing plain file with this name also counts as success, even though it is not a
		// folder.
		if(!mFolder.exists())
		{
			// create folder path 
			Log.d("LOG_APP", "CREATE FOLDER PATH: "+path);
			return mFolder.mkdirs();
		}
		else{
			return true;
		}
	}
	
	//***Kiểm tra folder trong root folder và nếu không có thì tạo
	public static boolean checkAndCreateFolderInRootFolder(Context c, String folderName)
	{
		boolean createFolderComplete = false;
		String rootFolderPath = c.getFilesDir().toString() + "/"+ "DAILY_BIBLE";
		
		File f = new File(rootFolderPath);
		// Only creates the subfolder when DAILY_BIBLE already exists under the files dir;
		// otherwise returns false without creating either.
		if(f.exists() == true)
		{
			//check folder in root folder If not found the create it
			File mFolder = new File(rootFolderPath+"/"+folderName);
			if(mFolder.exists() != true)
			{
				//create folder
				createFolderComplete = mFolder.mkdirs();
			}else
			{
				createFolderComplete = true;
			}
		}
		
		return createFolderComplete;
	}
	
	// Lấy độ dài file từ URL ==> kích thước file theo byte
	public static int getLengthOfFileFromURL(String urlPath)
	{
		// Stays 0 on any network error; a server with no length header gives -1.
		int length = 0;
		try {
			URL url = new URL(urlPath);

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			length = urlConnection.getContentLength();
			urlConnection.disconnect();

		} catch (IllegalArgumentException ide) {
			ide.printStackTrace();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return length;
	}
	
	// Lấy kích thước hiển thị của file ==> có hậu tố B, KB, MB, GB
	public static String getFileSize(long size) {
	    // Zero and negative sizes both print as "0" with no unit.
	    if(size <= 0) return "0";
	    if(size < 1024) return size + " B";
	    // The base-1024 log picks the unit: 1536 bytes gives 1, so "1.5 KB"; 5 * 1024^3 gives 3,
	    // so "5.0 GB".
	    int digitGroups = (int) (Math.log(size)/Math.log(1024));
	    String unit = "" + "KMGTPE".charAt(digitGroups - 1);
	    return String.format("%.1f %sB", size/Math.pow(1024, digitGroups), unit);
	}
	
	// Lấy kích thước còn trống (dạng byte) của bộ nhớ Storage
	@SuppressWarnings("deprecation")
	public static long getSDCardFreeSpaceInByte()
	{
		long result = 0;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		
		// Cấu hình để lấy không gian còn trống dú API >= 18 hoặc API < 18
		long bytesAvailable = 0;
		long blockSize = 0;
		
		// The long variants exist from API 18; older devices use the int ones, which can be
		// narrower on large volumes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
		    bytesAvailable = stat.getAvailableBlocksLong();

		    blockSize = stat.getBlockSizeLong();
		} else {
			bytesAvailable = stat.getAvailableBlocks();
			
			blockSize = stat.getBlockSize();
		}
		
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4096000.
		result = bytesAvailable * blockSize;
		
		return result;
	}
	
	// Lấy dung lượng trống của bộ nhớ trong dưới dạng text String (792 GB, 890 MB ...v.v)
	@SuppressWarnings("deprecation")
	public static String getFreeSpaceInSDCard()
	{
		String result = "";
		long blockSize;
		long availableBlocks;
		String path = Environment.getExternalStorageDirectory().getPath();

		
		StatFs stat = new StatFs(path);

		// Cấu hình để lấy không gian còn trống dú API >= 18 hoặc API < 18
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableBlocks = stat.getAvailableBlocksLong();

			blockSize = stat.getBlockSizeLong();
		} else {
			availableBlocks = stat.getAvailableBlocks();
			
			blockSize = stat.getBlockSize();
		}
		
		long freeDiskSize = availableBlocks * blockSize;

		if (freeDiskSize < 1024) {
			return freeDiskSize + " B";
		}
		// Same unit choice as getFileSize, but without the zero guard because free space is not
		// negative.
		int digitGroups = (int) (Math.log(freeDiskSize) / Math.log(1024));
		String unit = "" + "KMGTPE".charAt(digitGroups - 1);
		result = String.format("%.1f %sB", freeDiskSize / Math.pow(1024, digitGroups), unit);

		return result;
	}
	
	// lấy dữ liệu json từ bộ nhớ storage
	public static String getJsonDataFromStorageWithPath(String filePath)
	{
		String mres = null;
        try {
        	File f = new File(filePath);
			FileInputStream stream = new FileInputStream(f);
			 try {
			     FileChannel fc = stream.getChannel();
			     // Maps the whole file and decodes it with the platform default charset; null is
			     // returned if anything fails.
			     MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			     mres = Charset.defaultCharset().decode(bb).toString();
			 }
			 catch(Exception e){
			     e.printStackTrace();
			 }
			 finally {
			     stream.close();
			 }
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 return mres;
		
	}
	
	public static ArrayList<String> getAllSubFolderNameInFolder(String pathString)
	{
		ArrayList<String> list = new ArrayList<String>();
		File dir = new File(pathString);
		if(dir.exists())
		{
			// listFiles can return null if the path exists but is not a readable directory.
			File[] dirFiles = dir.listFiles();
			if(dirFiles.length>0)
			{
				for(int i=0;i<dirFiles.length;i++)
				{	File dirfile = dirFiles[i];
					if(dirfile.isDirectory())
					{
						list.add(dirfile.getName());
					}
				}
			}
		}
		
		return list;
	}
	
	// Lấy danh sách các file tồn tại trong box lưu trữ chứa text like 
	public static ArrayList<String> getAllFileNameInFolderInternalContainsSubString(Context c, String folder, String subString)
	{
		String path = c.getFilesDir().toString() + File.separator
				+ folder;
		ArrayList<String> list = new ArrayList<String>();
		File directory = new File(path);
		if(directory.exists() == true)
		{
			File[] files = directory.listFiles();
			if(files.length > 0){
				for(int i=0;i<files.length;i++)
				{
					File tmpFile = files[i];
					if(tmpFile.isFile() && tmpFile.getName().contains(subString))
					{
						list.add(tmpFile.getName());
					}
				}
			}
		}
		
		return list;
	}
	
	//Đếm tất cả file tồn tại trong folder trong bộ nhớ lưu trữ tên có ký tự 
	public static int countAllFileNameInFolderInternalContainsSubString(Context c, String folder, String subString)
	{
		int totals = 0;
		
		String path = c.getFilesDir().toString() + File.separator + folder;

		File directory = new File(path);
		if(directory.exists() == true)
		{
			File[] files = directory.listFiles();
			if(files.length > 0){
				for(int i=0;i<files.length;i++)
				{
					File tmpFile = files[i];
					if(tmpFile.isFile() && tmpFile.getName().contains(subString))
					{
						++totals;
					}
				}
			}
		}
		
		return totals;
	}
	
	// Copy file từ Asset ra bộ nhớ trong của ứng dụng
	public static boolean copyFileFromAssetToInternalStorage(Context c, String folderpath, String dbName)
	{
		//Copy dữ liệu từ assets ra bộ nhớ trong
		// Kiểm tra trong bộ nhớ trong có CSDL hay chưa nếu chưa có thì tạo
		boolean success = false;
		// Only copies when the target file is absent, so an existing database is never
		// overwritten.
		if( checkFileInInternalStorage(c, folderpath, dbName) == false)
		{
			String path = folderpath;
			// An empty folderpath means the files dir itself; otherwise folderpath is appended
			// directly, so it should begin with a separator.
			if(folderpath.equals("")){
				path =c.getFilesDir().toString();
			
			}else if(folderpath != null){
				path = c.getFilesDir().toString() + folderpath;
			}
			
			AssetManager assetManager = c.getAssets();
			InputStream in = null;
			FileOutputStream out = null;
			try {
					Log.d("LOG_APP", "COPY DATABASE FILE: "+dbName);
			        in = assetManager.open(dbName);
			        out = new FileOutputStream(path + "/" + dbName);

			        byte[] buffer = new byte[1024];
			        int read = in.read(buffer);
			        // Copies until read returns 0 or -1.
			        while (read > 0) {
			            out.write(buffer, 0, read);
			            read = in.read(buffer);
			        }
			        in.close();
			        out.flush();
			        out.close();
			        
			        success = true;
			        // Toast must run on a thread with a Looper, so this is expected to be called
			        // from the UI thread.
			        Toast.makeText(c, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();
			} catch (IOException exception) {
				exception.printStackTrace();
				// The streams are closed and a partial copy removed, so the next call copies again.
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
				new File(path + "/" + dbName).delete();
				Toast.makeText(c, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
			}
		}else{
			success = true;
		}
		
		return success;
	}
	
	public static String getFileNameInFolderWithSubstring(String folder, String filename)
	{
		String result = null;
		File f = new File(folder);
		// Returns the first name containing the substring in listing order, or null if none match.
		File[] files = f.listFiles();
		for(int i=0;i<files.length;i++)
		{
			String fname = files[i].getName();
			if(fname.contains(filename))
			{
				result = fname;
				break;
			}
		}
		
		return result;
	}
	
	// Lấy kích thước file từ URL
	public static int getContentLengthOfFileFromURL(String url) throws IOException {
	    URL urlfile = new URL(url);
	    HttpURLConnection con = (HttpURLConnection)urlfile.openConnection();
	    con.connect();
	    int contentLength = con.getContentLength();
	    con.disconnect();
	    
	    return contentLength;
	}
	
	public static boolean checkFileExistFromURL(String urlPath)
	{
		boolean flag = false;
		try {
		      // Redirects are turned off for this connection only.
		      HttpURLConnection con =
		         (HttpURLConnection) new URL(urlPath).openConnection();
		      con.setInstanceFollowRedirects(false);
		      con.setRequestMethod("HEAD");
		      Log.d("LOG_APP", "RESPONSE CODE: "+con.getResponseCode());
		      // Only an exact 200 counts; redirects and other 2xx codes are reported as missing.
		      if(con.getResponseCode()==200){
		    	  flag = true;
		      }
		    }
		    catch (Exception e) {
		       e.printStackTrace();
		    }
		
		return flag;
	}

}
