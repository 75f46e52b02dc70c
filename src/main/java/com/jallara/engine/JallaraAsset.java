/*
 * Opens files and checks whether they exist, looking in three places: the filesystem, this app's
 * own assets, and the assets of another installed package. An instance is shared through
 * getInstance and keeps this app's AssetManager from construction. Each Ex method first tries the
 * named package through createPackageContext and falls back to the own AssetManager when that
 * package or file can't be reached. Streams from the open methods are meant to go to ResGetFd and
 * ResFileClose. Every failure comes back as null or 0 and is never thrown.
 */
package com.jallara.engine;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends ContextWrapper so that getAssets and createPackageContext resolve through the wrapped
 * base Context.
 */
public class JallaraAsset extends ContextWrapper {
	/**
	 * Taken once in the constructor and reused by all own-asset lookups.
	 */
	private AssetManager mAsset;
	private static JallaraAsset sSingleton = null;

	public JallaraAsset(Context base) {
		super(base);

		mAsset = getAssets();
	}

	/**
	 * Clears only the shared reference, so objects that still hold the old instance keep working,
	 * and the next getInstance call builds a new one from the Context it is given.
	 */
	public void deinit() {
		if (null != sSingleton)
			sSingleton = null;
	}

	/**
	 * The Context argument is used only when no instance exists yet; later calls return the
	 * existing instance whatever Context they pass.
	 */
	public static JallaraAsset getInstance(Context base) {
		if (sSingleton == null) {
			sSingleton = new JallaraAsset(base);
		}

		return sSingleton;
	}

	/**
	 * Returns null when mAsset is null or the open throws IOException, for example a missing
	 * asset, so callers must check for null before use.
	 */
	public final InputStream ResFileOpen(String file)
	{
		InputStream is = null;
		
		if (mAsset != null) {
			
			try {
				is = mAsset.open(file, AssetManager.ACCESS_RANDOM);
			} catch (IOException e) {

			}
		}
		
		return is;
	}
	
	/**
	 * AssetManager.openFd throws for assets stored compressed in the package, and that case also
	 * yields null here.
	 */
	public AssetFileDescriptor openFd(String file) {
		AssetFileDescriptor afd = null;
		if (null != mAsset) {
			try {
				afd = mAsset.openFd(file);
			} catch (IOException e) {

			}
		}
		return afd;
	}
	
	/**
	 * Lookup order is the named package's assets, then this app's own; a package that can't be
	 * resolved or a file missing there falls through to openFd.
	 */
	public AssetFileDescriptor openFdEx(String file, String package_name) 
	{
		Context res_context = null;
		AssetFileDescriptor afd = null;
		try {
			res_context = createPackageContext(package_name, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A null context means createPackageContext threw, for example because the package is not
		// installed.
		if (res_context == null)
			afd = openFd(file);
		else {
			AssetManager asset = res_context.getAssets();
			if (asset != null) {
				try {
					afd = asset.openFd(file);
				} catch (IOException e) {
				}
			}
			if (afd == null)
				afd = openFd(file);
		}
		return afd;		
	}
	
	/**
	 * Same order as openFdEx, but returns a random-access stream. The OLog.e call in the catch
	 * block writes nothing, because OLog.e has an empty body.
	 */
	public final InputStream ResFileOpenEx(String file, String package_name)
	{
		Context res_context = null;
		InputStream is = null;
		
		try {
			res_context = createPackageContext(package_name, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch(Exception ex) {
			ex.printStackTrace();
			
		}
		
		if(res_context == null)
			is = ResFileOpen(file);
		else {
			AssetManager asset = res_context.getAssets();
			if(asset != null) {
				try {
					is = asset.open(file, AssetManager.ACCESS_RANDOM);
				} catch (IOException e) {
					OLog.e("ifsunsee", "ResFileOpen File not Found " + package_name + ":" + file);
				}
				
			}
			if(is == null) {
				is = ResFileOpen(file);
			}
		}
		return is;
	}
	/**
	 * Casts without a check, so a stream that did not come from AssetManager.open throws
	 * ClassCastException.
	 */
	public final int ResGetFd(InputStream is)
	{
		return ((AssetManager.AssetInputStream)(is)).getAssetInt();
	}
	/**
	 * Throws NullPointerException if given the null that a failed open returns; an IOException on
	 * close is printed and not rethrown.
	 */
	public final void ResFileClose(InputStream is)
	{
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns 1 or 0 rather than a boolean. A real file at the path wins; otherwise the parent
	 * directory is listed in own assets. Example: "/fonts/a.ttf" is not on disk, iDelim is 6, fDir
	 * becomes "fonts" and fName "a.ttf".
	 */
	public final int isFileExists(String filePath) {
	    File tmpFile = null;
	    String[] names;
	    

	    tmpFile = new File(filePath);
	    if( (tmpFile != null) && (tmpFile.exists()) ) {
	        return 1;
	    }

	    int iDelim = filePath.lastIndexOf('/');
	    // A path without a slash, or with only a leading one such as "/a.ttf", returns 0 here, so
	    // top-level assets are never found.
	    if(iDelim == -1 || iDelim == 0)
	    	return 0;
	    
	    String fDir = filePath.substring(0, iDelim);
	    String fName = filePath.substring(iDelim + 1);
	    
	    // Asset paths are relative to the assets root, so one leading slash is dropped before
	    // listing.
	    if (fDir.charAt(0) == '/') {
	    	fDir = fDir.substring(1);
	    }
	    
	    
	    try {	    	
	        names = mAsset.list(fDir);
	        for(String s : names) {	
	            if(s.equals(fName)) {
	                return 1;
	            }
	        }

	    } catch(IOException ex) {
	        ex.printStackTrace();
	    }
	    
	    return 0;
	}
	
	/**
	 * Unlike isFileExistsEx, this checks only the other package's assets and never falls back to
	 * this app's own. The OLog.d calls inside have no effect.
	 */
	public final int isFileExistsAbsolute(String filePath, String package_name) {
		
		File tmpFile = new File(filePath);
		if ((tmpFile != null) && (tmpFile.exists())) {
			return 1;
		}

		int iDelim = filePath.lastIndexOf('/');
		if (iDelim == -1 || iDelim == 0) {
			OLog.d("ifsunsee", "isFileExistsAbsolute Faild Path (%d) = " + filePath , iDelim);
			return 0;
		}
		String fDir = filePath.substring(0, iDelim);
		String fName = filePath.substring(iDelim + 1);

		// Context of the other package
		Context res_context = null;
		try {
			res_context = createPackageContext(package_name, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// Slash Check
		if (fDir.charAt(0) == '/') {
			fDir = fDir.substring(1);
		}

		if(res_context != null) {
			AssetManager asset = res_context.getAssets();
			if(asset != null) {
				try {
					String[] names = asset.list(fDir);
					OLog.d("ifsunsee", "isFileExistsAbsolute Check %d " + fDir + "/", names.length);
					for (String s : names) {
						OLog.d("ifsunsee", "isFileExistsAbsolute " + s +" ? " + fName);
						if (s.equals(fName)) {
							return 1;
						}
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} else {
				OLog.d("ifsunsee", "isFileExistsAbsolute getAssets Faild " + package_name );
			}
		} else {
			OLog.d("ifsunsee", "isFileExistsAbsolute otherContextRes Faild " + package_name);
		}

		return 0;
	}
	
	/**
	 * Checks the filesystem, then the named package's assets, then own assets; the own-asset check
	 * runs even when createPackageContext failed.
	 */
	public final int isFileExistsEx(String filePath, String package_name) {
	    File tmpFile = null;
	    String[] names;
	    

	    tmpFile = new File(filePath);
	    if( (tmpFile != null) && (tmpFile.exists()) ) {
	        return 1;
	    }

	    int iDelim = filePath.lastIndexOf('/');
	    if(iDelim == -1 || iDelim == 0)
	    	return 0;
	    
	    String fDir = filePath.substring(0, iDelim);
	    String fName = filePath.substring(iDelim + 1);
	    
	    Context res_context = null;
		try {
			res_context = createPackageContext(package_name, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch(Exception ex) {
			ex.printStackTrace();
			
		}
		
		if (fDir.charAt(0) == '/') {
	    	fDir = fDir.substring(1);
	    }
		
		// Look in the other package's assets first, then in our own
		if(res_context != null) {
			AssetManager asset = res_context.getAssets();
			if(asset != null) {
				try {
			    	
			        names = asset.list(fDir);
			        for(String s : names) {	
			            if(s.equals(fName)) {
			                return 1;
			            }
			        }

			    } catch(IOException ex) {
			        ex.printStackTrace();
			    }
			}
		}

		// Reached when the other package is missing, has no AssetManager, or does not list the
		// file.
		try {
	    	
	        names = mAsset.list(fDir);
	        for(String s : names) {	
	            if(s.equals(fName)) {
	                return 1;
	            }
	        }

	    } catch(IOException ex) {
	        ex.printStackTrace();
	    }
	    
	    return 0;
	}
}
