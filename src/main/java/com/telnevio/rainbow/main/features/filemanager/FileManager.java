/*
 * Collects files under two fixed folders of external storage and serves them by category or by
 * name substring. scanDirectory walks each folder recursively and passes each non-directory entry
 * to addFile. addFile builds a FileItem and appends it to allFiles and to exactly one category
 * list, chosen by the lower-cased extension. These six lists are shared state held by one
 * instance: getFilesByType clears and rescans them on every call, while searchFiles reuses the
 * last scan unless allFiles is empty.
 */
package com.telnevio.rainbow.main.features.filemanager;

import android.content.Context;
import android.os.Environment;
import android.support.v7.ResultCallback;
import android.support.v7.WeChatSharer;
import android.support.v7.ShareParams;
import android.support.v7.DateUtil;
import android.support.v7.GlobalConfig;
import android.support.v7.AssistantExitState;

import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.main.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileManager {
	private static FileManager instance;
	private Context context;
	
	private ArrayList<FileItem> allFiles;
	private ArrayList<FileItem> documents;
	private ArrayList<FileItem> images;
	private ArrayList<FileItem> videos;
	private ArrayList<FileItem> audios;
	private ArrayList<FileItem> others;
	private WeChatSharer checkHelper;
	private WeChatSharer.FrontCheckCallback checkCallback;
	/**
	 * Creates the instance lazily; the context from the first call is kept and later arguments are
	 * ignored.
	 */
	public static FileManager getInstance(Context ctx){
		if(instance==null){
			instance = new FileManager(ctx);
		}
		return instance;
	}
	
	private FileManager(Context ctx){
		this.context = ctx;
		allFiles = new ArrayList<FileItem>();
		documents = new ArrayList<FileItem>();
		images = new ArrayList<FileItem>();
		videos = new ArrayList<FileItem>();
		audios = new ArrayList<FileItem>();
		others = new ArrayList<FileItem>();
		checkHelper = new WeChatSharer(ctx, GlobalConfig.privacyUrl);
		// When the helper reports that the front check was ignored, the shared exit state is
		// marked as not having gone to the background.
		checkCallback = new WeChatSharer.FrontCheckCallback() {
			@Override
			public void ignoreCheckFront() {
				AssistantExitState.getInstance().setExitedToBackground(false);
			}
		};
	}
	
	/**
	 * Type codes are 1 documents, 2 images, 3 videos, 4 audios and 5 others; any other value
	 * returns all files. The caller gets the internal field itself, so the next clearLists or scan
	 * changes the list it holds.
	 */
	public ArrayList<FileItem> getFilesByType(int type){
		clearLists();
		scanStorage();
		ArrayList<FileItem> result;
		switch(type){
		case 1:
			result = documents;
			break;
		case 2:
			result = images;
			break;
		case 3:
			result = videos;
			break;
		case 4:
			result = audios;
			break;
		case 5:
			result = others;
			break;
		default:
			result = allFiles;
			break;
		}
		return result;
	}
	
	public void scanStorage(){
		ArrayList<String> toScan = new ArrayList<String>();
		File sdcard = Environment.getExternalStorageDirectory();
		toScan.add(sdcard+"/rainbow/webview/files/");
		toScan.add(sdcard+"/rainbow/media/");
		for(String path : toScan){
			scanDirectory(path);
		}
	}
	
	public ArrayList<FileItem> searchFiles(String filename){
		// Scans only when nothing is cached; otherwise the results come from the previous scan.
		// Matching is a case-sensitive substring test, so an empty filename returns every file.
		if(allFiles==null||allFiles.size()==0){
			scanStorage();
		}
		
		ArrayList<FileItem> result = new ArrayList<FileItem>();
		
		for(FileItem fi : allFiles){
			if(fi.name.contains(filename)){
				result.add(fi);
			}
		}
		
		return result;
		
	}
	
	public void checkFront(ShareParams shareParams, ResultCallback share){
		checkHelper.share(context, shareParams, share, checkCallback);
	}
	
	private void scanDirectory(String directoryName){
		File directory = new File(directoryName);
		// Missing paths and plain files are skipped. A null result from listFiles is handled by
		// the early return.
		if(directory.exists()&&directory.isDirectory()){
			File[] files = directory.listFiles();
			if(files==null||files.length<=0){
				return;
			}
			
			for(File f : files){
				if(f.isDirectory()){
					scanDirectory(f.getAbsolutePath());
				}
				else{
					addFile(f);
				}
			}
		}
	}
	
	private void addFile(File f){
		if(f.getName().endsWith(".temp")||
				f.getName().endsWith(".tmp")){
			return;
		}
		
		FileItem fi = new FileItem();
		fi.path = f.getAbsolutePath();
		fi.name = f.getName();
		fi.date = f.lastModified();
		fi.size = formatSize(f.length());
		fi.time = formatTime(f.lastModified());
		// The suffix is the text after the last dot, lower-cased: "Report.PDF" gives "pdf". With
		// no dot, lastIndexOf is -1, so the whole name is used; "README" becomes "readme" and
		// lands in others.
		String suffix = f.getName().substring(f.getName().lastIndexOf(".")+1, f.getName().length()).toLowerCase();
		fi.avatar = getFileIcon(suffix);
		if(suffix.endsWith("doc")||suffix.endsWith("docx")||
				suffix.endsWith("xls")||suffix.endsWith("txt")||
				suffix.endsWith("pdf")){
			fi.sort = 1;
			documents.add(fi);
		}
		else if(suffix.endsWith("jpg")||suffix.endsWith("gif")||
				suffix.endsWith("png")||suffix.endsWith("jpeg")||
				suffix.endsWith("bmp")){
			fi.sort = 2;
			// Images replace the computed icon with -1.
			fi.avatar = -1;
			images.add(fi);
		}
		else if(suffix.endsWith("mp4")||suffix.endsWith("mov")||
				suffix.endsWith("avi")){
			fi.sort = 3;
			videos.add(fi);
		}
		else if(suffix.endsWith("mp3")||suffix.endsWith("ra")||
				suffix.endsWith("rm")||suffix.endsWith("rma")||
				suffix.endsWith("mid")||suffix.endsWith("rmi")){
			fi.sort = 4;
			audios.add(fi);
		}
		else{
			fi.sort = 5;
			others.add(fi);
		}
		allFiles.add(fi);
	}
	
	private String formatSize(Long size){
		// Integer division truncates: 1536 bytes gives "1 KB" and 3145728 gives "3 MB".
		if(size>=1048576){
			return size/1048576+" MB";
		}
		else if(size>=1024){
			return size/1024+" KB";
		}
		else if(size<1024){
			return size+" B";
		}
		return "0 KB";
	}

	private String formatTime(long time){
		boolean isToday = DateUtil.isToday(time);
		// Times that DateUtil.isToday accepts get the prefix and clock time only.
		if(isToday){
			return "今天"+new SimpleDateFormat("  HH:mm:ss").format(new Date(time));
		}
		else{
			return new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss").format(new Date(time));
		}
	}

	/**
	 * Needed before a rescan because addFile only appends; getFilesByType calls this itself.
	 */
	public void clearLists(){
		allFiles.clear();
		documents.clear();
		images.clear();
		videos.clear();
		audios.clear();
		others.clear();
	}
	
	/**
	 * Receives the lower-cased suffix, not the full name. Archives get their own icon here, but
	 * addFile still sorts them into others.
	 */
	private int getFileIcon(String name){
		if(name.endsWith("doc")||name.endsWith("docx")){
			return R.drawable.file_word;
		}
		else if(name.endsWith("xls")){
			return R.drawable.file_excel;
		}
		else if(name.endsWith("txt")){
			return R.drawable.file_txt;
		}
		else if(name.endsWith("pdf")){
			return R.drawable.file_pdf;
		}
		else if(name.endsWith("mp4")||name.endsWith("mov")||
				name.endsWith("avi")){
			return R.drawable.file_video;
		}
		else if(name.endsWith("mp3")||name.endsWith("ra")||
				name.endsWith("rm")||name.endsWith("rma")||
				name.endsWith("mid")||name.endsWith("rmi")){
			return R.drawable.file_voice;
		}
		else if(name.endsWith("zip")||name.endsWith("7z")||
				name.endsWith("arj")||name.endsWith("rar")){
			return R.drawable.file_rar;
		}
		else{
			return R.drawable.file_default;
		}
	}
}
