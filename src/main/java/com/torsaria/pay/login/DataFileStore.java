/*
 * Keeps small text records as Base64 in files whose names carry a "yue_" prefix, in two places:
 * the root of the app's files directory and a subfolder under it. saveFile encodes and writes, the
 * two read methods read and decode, and listCacheKeys returns stored names without the prefix.
 * syncCacheFiles copies records between the two places when their counts differ. parseAccountInfo
 * and the two getters read a record as three comma-separated fields. Reads and writes in the
 * subfolder happen only while external storage reports MEDIA_MOUNTED.
 */
package com.torsaria.pay.login;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** 文件存储
 */
public class DataFileStore {
	private Context context;  //调用Activity的Context

	public DataFileStore(Context context) {
		this.context = context;
	}

	/** 获取Files目录
	 */
	public String getFilesDir() {
		// Returns "" when the path cannot be obtained, so callers then build paths from the folder
		// argument alone.
		String files = "";
		try {
			files = context.getFilesDir().getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return files;
	}
	
	/** 读取存放在files目录下的文件
	 */
	public String readInternalFile(String filename) {
		FileInputStream fin=null;
		BufferedReader bufReader = null;
		String line = "";
		// Callers pass bare names and the prefix is added here, as in every method that opens a
		// file, so names from listCacheKeys can be passed back unchanged.
		filename = "yue_" + filename;
		try {
			File file = context.getFileStreamPath(filename);
			// A missing or empty file yields "", as does any exception.
			if (file.exists() && file.length() >0) {
				fin = new FileInputStream(file);
				bufReader = new BufferedReader(new InputStreamReader(fin));
				// Lines are joined back with "\n" so the line-wrapped text that encode writes with
				// Base64.DEFAULT reaches decode as one string.
				String readstr;
				if (bufReader != null) {
					while ((readstr = bufReader.readLine()) != null)
						line += readstr + "\n";
					return decode(line);
				}
				else
					return "";
			}
			else
				return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		finally{
			try {
				if(fin!=null)
					fin.close();
				if(bufReader!=null)
					bufReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 读取files目录下指定文件夹里的文件内容
	 */
	public String readExternalFile(String filename,String folder) {
		FileInputStream fin = null;
		BufferedReader buffreader=null;
		filename = "yue_" + filename;
		String line = "";
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) { // 判断SD卡是否存在
				// The path is getFilesDir plus the folder argument, such as "/Cache", plus "/" and
				// the prefixed name.
				String path = getFilesDir() + folder;
				File file = new File(path + "/" + filename);
				if (file.exists() && file.length() >0) {
					fin = new FileInputStream(file);
					buffreader = new BufferedReader(new InputStreamReader(fin));
					String readstr;
					if (buffreader != null) {
						while ((readstr = buffreader.readLine()) != null)
							line += readstr + "\n";
						return decode(line);
					}
					else
						return "";
				}
				else
					return "";
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		finally{
			try {
				if(fin!=null)
					fin.close();
				if(buffreader!=null)
					buffreader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**  保存文件
	 * @param	folder 保存文件的文件夹   填入如/Cache
	 * @param	isSync 是否同时保存文件到手机内部存储 true:是 false:否
	 */
	public void saveFile(String content,String filename,String folder,boolean isSync) {
		filename = "yue_" + filename;
		FileOutputStream fileOutputStream=null;
		try {
			// Content is encoded once and the same bytes go to each place; null content makes
			// encode return "", so an empty file is written, which the readers then report as "".
			byte[] bytes = encode(content).getBytes("UTF-8");
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) { // 判断SD卡是否存在
				String path = getFilesDir() + folder;
				File f = new File(path);
				File file = new File(path + "/" + filename);
				// Missing folders and the file are created first; FileOutputStream then truncates
				// any old content.
				if (!f.exists()) {
					f.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				if (file != null) {
					fileOutputStream = new FileOutputStream(file);
					fileOutputStream.write(bytes);
				}
			}
			// With isSync the subfolder stream is closed before the variable is reused, and the
			// same bytes go to the files root in MODE_PRIVATE, replacing earlier content; this
			// root copy is written even when external storage is not mounted.
			if(isSync){
				if(fileOutputStream!=null)
					fileOutputStream.close();
				fileOutputStream = context.openFileOutput(filename,
						Context.MODE_PRIVATE);
				fileOutputStream.write(bytes);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fileOutputStream!=null)
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/** 获取文件夹下所有缓存元素（取文件名）
	 */
	public List listCacheKeys(String folder) {
		List<String> list = new ArrayList<String>();
		try {
			File file = new File(folder);
			// Names come back without the prefix, so "yue_user" becomes "user"; subfolders and
			// names without the prefix are skipped, and a missing folder is created and yields an
			// empty list.
			if (file.exists()) { // 判断文件夹是否存在
				File[] files = file.listFiles();
				if (files.length > 0) { // 如果文件夹存在,遍历文件夹下的文件并保存
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile() && files[i].isFile()) { // 判断或记录的是否是文件
							String tempStr = files[i].getName();
							if (tempStr.startsWith("yue_")) { // 判断或记录名字是否以yue_开头
								tempStr = tempStr.substring(tempStr.indexOf("yue_")+4);
								list.add(tempStr);
							}
						}
					}
				}
			} else { // 如果文件夹不存在，则创建
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG","文件不存在错误");
		}
		return list;
	}

	/** 同步缓存文件夹和files目录里的缓存文件
	 */
	public void syncCacheFiles() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// Only counts are compared. With 3 names in the subfolder and 1 in the root, each
				// subfolder record is read, decoded, re-encoded and written to both places; with
				// equal counts nothing is copied, even if the names differ.
				String extPath = getFilesDir() + "/TorsaRiaLogin"; // 缓存文件夹路径
				String intPath = getFilesDir();
				List extList = listCacheKeys(extPath);
				List intList = listCacheKeys(intPath);
				// 判断两处存在的缓存文件的数量
				if (extList.size() == 0 && intList.size() == 0) {
					Log.i("TAG", "Two datas  are  all empty");
				} else if (extList.size() > intList.size()) { // 缓存文件夹的缓存文件多于files目录的，开始同步
					Log.i("TAG", "Copy SD datas  to  mobile");
					for(int i=0;i<extList.size();i++){
						saveFile(readExternalFile((String) extList.get(i),"/TorsaRiaLogin"),(String) extList.get(i),"/TorsaRiaLogin", true);
					}
				} else if (extList.size() < intList.size()) { // 缓存文件夹的缓存文件少于files目录的，开始同步
					Log.i("TAG", "Copy mobile datas  to  SD");
					// Root records are copied into the subfolder only, since isSync is false here.
					for(int i=0;i<intList.size();i++){
						saveFile(readInternalFile((String) intList.get(i)),(String) intList.get(i),"/TorsaRiaLogin",false);
					}
				} else if (extList.size() == intList.size()) {
					Log.i("TAG", "Two datas  are  the same");
				}
			} else {
				Log.i("TAG", "SD is not exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** 解析手机号,密码,APPID
	 */
	public AccountInfo parseAccountInfo(String caches){
		AccountInfo accountinfo = null;
		try {
			if (!"".equals(caches)) {
				// Exactly three fields are needed: "a,b,c" gives an AccountInfo, while "a,b" or
				// "a,b,c,d" gives null; split drops trailing empty fields, so "a,b," also gives
				// null.
				String[] user_info = caches.split(",");
				// 分割后有三个元素时才创建
				if (user_info.length == 3) {
					String account = user_info[0];
					String password = user_info[1];
					String appid = user_info[2];
					accountinfo = new AccountInfo(account, password, appid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountinfo;
	}
	
	/** 读取登录手机号或ID
	 */
	public String getFirstField(String filename){
		try {
			String caches = readInternalFile(filename); // 手机缓存的用户信息
			if (!"".equals(caches)) {
					// If the record does not split into three fields, parseAccountInfo returns
					// null and this call throws, which the catch turns into "".
					return parseAccountInfo(caches).getAccount();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	/** 读取密码或APPSECRET
	 */
	public String getSecondField(String filename){
		try {
			String caches = readInternalFile(filename); // 手机缓存的用户信息
			if (!"".equals(caches)) {
				// Follows the same null path as getFirstField, returning the second field or "".
				return parseAccountInfo(caches).getPassword();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**  删除缓存文件
	 */
	public void deleteCacheFile(String filename) {
		try {
			// Removes the record from both the files root and the login subfolder, each only when
			// it exists as a regular file.
			filename = "yue_" + filename;
			File internalfile = context.getFileStreamPath(filename);
			if (internalfile.exists()&&internalfile.isFile()) {
				internalfile.delete();
			}
			File filesDir = context.getFilesDir();
			String path = filesDir.toString() + "/TorsaRiaLogin";
        	File file = new File(path + "/" + filename);
			if(file.exists()&&file.isFile()){
				file.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String decode(String s) {
		try {
			// Bytes are turned into text with the platform default charset, matching s.getBytes()
			// in encode; malformed Base64 yields "".
			return new String(Base64.decode(s, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String encode(String s) {
		String str = "";
		try {
			str = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
