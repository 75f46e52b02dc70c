/*
 * Static helpers for file and storage work: making and recursively deleting folders, reading
 * internal and external storage sizes in bytes through StatFs, formatting byte counts, splitting
 * names, copying one file or a list of files, logging a folder's contents, and reading file paths
 * out of an XML manifest. getFilesFromMfx returns paths beside the manifest in the list form that
 * getFilesSize totals and copyFiles copies flat into one folder; the last two skip any entry
 * containing '*'. The copy, size and manifest helpers return failures as false, -1 or null rather
 * than exceptions, while streamFile passes IOException on to its caller.
 */
package com.jallara.engine;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

//========================================================
//
// class JallaraUtil
// 
//--------------------------------------------------------
//========================================================
public class  JallaraUtil
{
	
	/**
	 * Selects what printFileExplore logs: this value lists files, and any other value lists
	 * folders.
	 */
	public static final int PRINT_FILE_EXPLORE 			= 1;
	public static final int PRINT_DIR_EXPLORE				= 2;
	public static final int ERROR						= -1;
	
	public static boolean makeDir(String szPath)
	{
		boolean bResult = false;
		
		File f = new File(szPath);
		if ( f != null )
		{
			// Runs when the path is not an existing directory, and the result is what mkdirs
			// returns. An existing directory, or a plain file already at the path, therefore gives
			// false.
			if (  !f.isDirectory() || !f.exists() )
			{
				f.setLastModified( new Date().getTime() );
				bResult = f.mkdirs();
			}
		}
		return bResult;
	}
	
   /**
    * Deletes depth-first, because File.delete fails on a non-empty folder: children go first, then
    * the folder itself. A plain file or a missing path lists as null, so only the last delete
    * runs, and that removes a plain file too. The results of the individual deletes are ignored.
    */
   public static void clearFolder(File dir) { 
        File[] files = dir.listFiles(); 
        if( files != null ) { 
            for (File file : files) { 
                if(file.isFile()) { 
                    file.delete(); 
                } else if (file.isDirectory()) { 
                    clearFolder(file); 
                    file.delete(); 
                } 
            } 
        } 
        dir.delete(); 
    } 

	public static void clearFolder(String szPath) 
	{
		File dir = new File(szPath);
		clearFolder(dir);
	}
		
		
	public static boolean externalMemoryAvailable() {
	     return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Bytes are block count times block size, multiplied as long: 1,000,000 free blocks of 4096
	 * bytes give 4,096,000,000, which is past the int range. Any exception from StatFs gives -1.
	 */
	public static long getAvailableInternalMemorySize() {
	     File path = Environment.getDataDirectory(); 
	     StatFs stat = null;
	     long blockSize = -1;
	     long availableBlocks = -1;
	     
	     try
	     {
	    	 stat = new StatFs(path.getPath());
	     	 blockSize = stat.getBlockSize();
	     	 availableBlocks = stat.getAvailableBlocks();
	     	 return (availableBlocks * blockSize);
	     }catch(Exception e)
	     {
	    	 return -1;
	     }
	}
	
	public static long getTotalInternalMemorySize() {
	    File path = Environment.getDataDirectory(); 
	    StatFs stat = null;
	    long blockSize = -1;
	    long totalBlocks = -1;
	    
	    try
	    {
	    	stat = new StatFs(path.getPath());
	    	blockSize = stat.getBlockSize();
	    	totalBlocks = stat.getBlockCount();
	    	return (totalBlocks * blockSize);
	    }catch(Exception e)
	    {
	    	 return -1;
	    }
	}
	

	/**
	 * When external storage is not mounted, the initial -1 is returned unchanged.
	 */
	public static long getAvailableExternalMemorySize() {
		long availableBlocks = -1;
		
	    if(externalMemoryAvailable()) {
	         File path = Environment.getExternalStorageDirectory();
	         StatFs stat = null;
	         long blockSize = -1;
	         
	         try
	         {
	        	 stat = new StatFs(path.getPath());
	        	 blockSize = stat.getBlockSize();
	        	 availableBlocks = stat.getAvailableBlocks();
	        	 return (availableBlocks * blockSize);
	         }catch(Exception e)
	         {
	        	 return -1;
	         }
	        
	    } 
	    
	    return availableBlocks;
	}
	
	public static long getTotalExternalMemorySize() {
	     long totalBlocks = -1;
	     if(externalMemoryAvailable()) {
	         File path = Environment.getExternalStorageDirectory();
	         StatFs stat = null;
	         long blockSize = -1;
	         
	         try
	         {
	        	 stat = new StatFs(path.getPath());
	             blockSize = stat.getBlockSize();
	             totalBlocks = stat.getBlockCount();
	             return (totalBlocks * blockSize); 
	         }catch(Exception e)
	         {
	        	 return -1;
	         }
	         
	     } 
	     
	     return totalBlocks;
	}
	
	/**
	 * Divides by 1024 at most twice, truncating each time, and then adds thousands commas.
	 * 1,500,000,000 bytes give 1,464,843 KB, then 1,430 MB, shown as "1,430MB"; values below 1024
	 * get no suffix.
	 */
	public static String formatSize(long size) {
         String suffix = null;
           
         if (size >= 1024) {
             suffix = "KB";
             size /= 1024;
             if (size >= 1024) {
                 suffix = "MB";
                 size /= 1024;
             }
         }
           
         StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
           
         // Commas go in from the right, which keeps the smaller offsets valid: "1464843" has
         // length 7, so commas land at 4 and then 1, giving "1,464,843".
         int commaOffset = resultBuffer.length() - 3;
         while (commaOffset > 0) {
             resultBuffer.insert(commaOffset, ',');
             commaOffset -= 3;
         }
           
         if (suffix != null) resultBuffer.append(suffix);
         return resultBuffer.toString();
     }
	 
	 public static String getFileExtention( String strName)
	 {
		 // With no '.', the index is -1 and the whole name comes back; "a/b.tar.gz" gives "gz".
		 int mid = strName.lastIndexOf(".");
		 return strName.substring(mid+1,strName.length());
		 
	 }
	 
	 public static String getFilename( String strName)
	 {
		 // Works the same way with '/': "/sd/p/a.mfx" gives "a.mfx", and a name with no '/' is
		 // returned whole.
		 int mid = strName.lastIndexOf("/");
		 return strName.substring(mid+1,strName.length());
		 
	 }
	 
	 
	 /**
	  * Returns false on any IO failure. Both streams are closed either way.
	  */
	 public static boolean copyFile( File file ,String szFilename)
	 {
		 File targetFile = null;
		 boolean bResult = false;
		 targetFile = new File(szFilename);
		 FileInputStream inputStream		= null;
		 FileOutputStream outputStream 	= null;
		 
		   try {
			   
			   	inputStream = new FileInputStream(file);
			   	outputStream = new FileOutputStream(targetFile);
			   	// Opening the output creates or truncates the target. A missing source throws
			   	// before that point, so the target is left untouched.
			   	streamFile(inputStream,outputStream);

				inputStream.close();
				outputStream.close();
				bResult = true;
		   		 

		   } catch (FileNotFoundException e) {
		   			e.printStackTrace();
		   
		   } catch (IOException e) {
		   			e.printStackTrace();
		   
		   } finally {
			   try {
				   if (inputStream != null) inputStream.close();
				   if (outputStream != null) outputStream.close();
			   } catch (IOException e) {
			   }
		   }
		   
		   return bResult;
		   
	 }
	 
	 public static boolean copyFileFromPath( String szPath ,String szFilename)
	 {
		File file = new File(szPath);
		
		if ( file.exists() == false )
		 	return false;
		return copyFile( file , szFilename);
		 

	 }
	 
	 public static boolean streamFile(InputStream source, OutputStream target) throws IOException
	 {
		 // Copies in 32 KB chunks until read reports end of stream, flushing after each write.
		 // Neither stream is closed here: the caller owns both, and any IOException reaches it.
		 int nLength = 0;
		 final byte[] byteBuffer = new byte[32768];
		 
		 while (true)
		 {
		 	nLength = source.read( byteBuffer );

			if ( nLength <= 0 )
			{
				break;
			}
			target.write( byteBuffer, 0, nLength );
			target.flush();
		 }

		return true;
	 }
	 
	 /**
	  * Collects every url attribute, and the text after any element with type="url", as paths
	  * relative to the directory of Path. With bOverLap true, duplicates are dropped. Returns null
	  * when the file is missing. A parse error returns the entries gathered so far. The file is
	  * closed either way.
	  */
	 public static ArrayList<String> getFilesFromMfx( String Path, boolean bOverLap )
	 {
		 FileInputStream inputStream									= null;
		 ArrayList<String> paths 	= null;
		 XmlPullParser	parser 											= null;

		 String strUrl			= "";
		 String aPath 					= null;
		 int idx							= 0;
		 
		 // aPath keeps everything up to and including the last '/': "/sd/p/a.mfx" gives "/sd/p/",
		 // and a name with no '/' gives an empty prefix.
		 idx = Path.lastIndexOf("/");
		 aPath = Path.substring(0 , idx + 1);

		 paths = new ArrayList<String>( );
		 
		 try{
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance( );
				factory.setNamespaceAware(true);
				parser = factory.newPullParser( );
				
			 
				File file = new File(Path);

				if ( file.exists() )
				{
					inputStream = new FileInputStream( file );
				
					// The input bytes are decoded as EUC-KR.
					parser.setInput( inputStream,"euc-kr"  );
					
					int eventType = parser.getEventType( );
				
					while( eventType != XmlPullParser.END_DOCUMENT )
					{
						if( eventType == XmlPullParser.START_TAG )
						{
							strUrl = parser.getAttributeValue( null,"url" );
							if( strUrl !=null )
							{
								Path = aPath+strUrl;	// 프로젝트가 있는 경로 리턴하자 
								if ( bOverLap == true )
								{
									// With bOverLap true, contains scans the list first, so each
									// path is kept once, in first-seen order.
									if( paths.contains( Path ) == false ){
										paths.add( Path );
									}
								}else
								{
										paths.add( Path );
								}
							}

							strUrl = parser.getAttributeValue( null, "type" );
							if ( strUrl != null && strUrl.equals("url") )
							{								
									// Steps to the event after the start tag and takes its text:
									// for <f type="url">a.png</f> this adds aPath + "a.png". The
									// next() at the end of the loop then moves past that text.
									eventType = parser.next();
									Path = aPath+parser.getText();	// 프로젝트가 있는 경로 리턴하자 
									if ( bOverLap == true )
									{
										if( paths.contains( Path ) == false ){
											paths.add( Path );
										}
									}else
									{
										paths.add( Path );
									}
							}
						}
										
					eventType = parser.next( );
					}
					
					inputStream.close( );

				}

				else 
				{
					return null;
				}

				return paths;

			 }
			 catch( FileNotFoundException e )
			 {
					e.printStackTrace( );
			 }
			 catch( Exception e )
			 {
				 e.printStackTrace( );
				 
			 }
			 finally
			 {
				 try {
					 if ( inputStream != null ) inputStream.close( );
				 } catch( IOException e ) {
				 }
			 }
		 
		 return paths;
		 
	 }
	 
	 public static long getFilesSize(ArrayList<String> filelist){
		 long byteSize = 0;
		 if ( filelist == null || filelist.isEmpty() )
				return 0;
		 for ( int i=0; i<filelist.size(); i++){ 
			
			// Entries containing '*' are skipped, as copyFiles does. File.length is 0 for a
			// missing file, so such paths add nothing.
			if ( filelist.get(i).contains("*") == true )
				continue;
			
			File file = new File(filelist.get(i)); 
			byteSize += file.length();
		}	
		 
		return byteSize;
	 }
	 
	 /**
	  * Copies each listed file straight into szPath under its last path segment, so two sources
	  * with the same name leave only the later copy. The first failure returns false at once and
	  * leaves earlier copies in place.
	  */
	 public static boolean copyFiles( ArrayList<String> filelist, String szPath)
	 {
		FileInputStream fis 				= null;
		FileOutputStream fos 			= null;
		FileChannel fcin					= null;
		FileChannel fcout					= null;
		File dPath								= null;
			
		dPath = new File(szPath);
		if( dPath.exists() == false){
			dPath.mkdirs();
		}
		
		for ( int i=0; i<filelist.size(); i++)
		{ 
			 String path = filelist.get(i);
				if( path.contains("*") == true )
					continue;

			 try {
				 fis = new FileInputStream(path);
				 fos = new FileOutputStream( dPath + "/" + path.substring(path.lastIndexOf("/") + 1, path.length())); 
				 
				 fcin = fis.getChannel();
				 fcout = fos.getChannel();
				 // transferTo moves the bytes from the source channel to the destination without a
				 // user buffer, starting at position 0 and asking for the file's full size.
				 fcin.transferTo(0, fcin.size(), fcout);
				 

			} catch (Exception e) {
				e.printStackTrace();
				return false;

			} finally {
										
				// On a failed open, the channels are still null here: only what was opened
				// is closed.
				try{
					if (fcout != null) fcout.close();
					if (fcin != null) fcin.close();
					if (fos != null) fos.close();
					if (fis != null) fis.close();								
				}catch( Exception e){
					e.printStackTrace();
					return false;

				}	
				
			}		                
		}	
		
		return true;	
		 
	 }
	 
	 /**
	  * Logs direct children only: files with their sizes in bytes when ext is PRINT_FILE_EXPLORE,
	  * and folders otherwise. szPath must be an existing directory, because listFiles returns null
	  * otherwise and files.length then throws.
	  */
	 public static void printFileExplore(String szPath, int ext){
		 File f = new File(szPath);
		 File[] files = f.listFiles();
	     List<String> dirList = new ArrayList<String>();
	     List<String> fileList = new ArrayList<String>(); 

	     for( int i = 0; i < files.length; i++ ) { 
	         File file = files[i]; 
	         if( file.isDirectory()) {
	        	 dirList.add("is Path : " + file.getAbsolutePath() + " this :" + file.getName());
	         } else {
	        	 fileList.add("is Path : " + file.getAbsolutePath() + " this :" + file.getName() + " " + "size : " + file.length()); 
	         } 
	     } 
	     if(ext == JallaraUtil.PRINT_FILE_EXPLORE) { 
	         for( String file : fileList) { 
	        	 OLog.e("xqdev","PRINT_FILE "+file);
	         } 
	     } 
	     else { 
	         for( String dir : dirList) { 
	        	 OLog.e("xqdev","PRINT_DIR "+dir);    	 
	         } 
	     } 
	 }
 
}
