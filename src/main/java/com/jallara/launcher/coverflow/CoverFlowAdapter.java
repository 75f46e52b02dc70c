/*
 * Supplies the image views for a cover-flow gallery. Each item is backed by a URI list and by two
 * sparse arrays keyed by the same position: one holds framed bitmaps and one holds each item's
 * load status. setLoadType clears all three, refills the URI list from the source the type
 * selects, then notifies observers. getView asks LoadOrGetBitmap for an image, which starts an
 * ImageLoadTask for a position still in NONE. That task decodes and frames the image off the UI
 * thread, and onProgressUpdate stores it as LOADED and notifies the adapter so the gallery
 * redraws. PRELOAD instead decodes every item synchronously inside setLoadType.
 */
package com.jallara.launcher.coverflow;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class CoverFlowAdapter extends BaseAdapter
{
	/**
	 * Used to create the ImageViews, to open content streams, and to post status resets back to
	 * the UI thread from the loader task.
	 */
	protected Activity mContext;
	/**
	 * Width and height are applied as fresh Gallery.LayoutParams on every getView call, so a
	 * setItemSize change reaches each view returned after it.
	 */
	protected int mItemWidth = 150;	
	protected int mItemHeight = 150;
	protected LoadType mLoadType = LoadType.NONE;
	/**
	 * Returned for any position that is not LOADED; this class never assigns it, so unless
	 * something else does, such views get a null bitmap.
	 */
	protected Bitmap mLoadingImage = null;
	/**
	 * Index i in this list is key i in both sparse arrays, so the three collections must be
	 * cleared and filled together to stay aligned.
	 */
	protected ArrayList<Uri> mUriArray = new ArrayList<Uri>();
	protected SparseArray<Bitmap> mLoadedImagesArray = new SparseArray<Bitmap>(); 
	/**
	 * Key absent, NONE, LOADING or LOADED per position; addItem writes NONE, getView moves NONE to
	 * LOADING, and the loader or preload writes LOADED.
	 */
	protected SparseArray<LoadingStatus> mLoadingStatusArray = new SparseArray<LoadingStatus>();
	
	/**
	 * DELAYED takes the default branch of setLoadType, so the adapter starts with URIs built by
	 * makeURIsFromResources and all images loaded on demand.
	 */
	public CoverFlowAdapter(Activity c)
	{
		mContext = c;
		setLoadType(LoadType.DELAYED);
	}
	
	public int getItemWidth(){
		return mItemWidth;
	}
	
	public int getItemHeight(){
		return mItemHeight;
	}
	
	/**
	 * Takes effect on the next getView for each position; views already on screen keep their old
	 * layout params until rebound.
	 */
	public void setItemSize(int w, int h)
	{
		mItemWidth = w;
		mItemHeight = h;
	}
	
	public LoadType getLoadType(){
		return mLoadType;
	}
	
	/**
	 * Clearing before refilling matters because addItem keys each status by the list's new size
	 * minus one, so leftover entries would pair old bitmaps with new URIs. PRELOAD does all
	 * decoding on the calling thread before this returns.
	 */
	public void setLoadType(LoadType value)
	{
		mUriArray.clear();
		mLoadedImagesArray.clear();
		mLoadingStatusArray.clear();
		mLoadType = value;
		
		// NONE and DELAYED both fall to the default branch and differ only in the value stored.
		switch( mLoadType )
		{
			case PRELOAD:
				preloadURIsFromResources();
				break;
			case HTTP:
				makeURIsFromHTTP();
				break;
			default:
				makeURIsFromResources();
				break;
		}
		
		// Makes an attached gallery re-query getCount and rebuild its views for the new item set.
		this.notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across a setLoadType call.
		return position;
	}
	
	@Override
	public int getCount() {
		return this.mUriArray.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mUriArray.get(position);
	}
	
	/**
	 * Reuses convertView when the gallery recycles one, which assumes every view this adapter
	 * hands out is an ImageView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		
		if (convertView == null) // not recycled, create a new view
		{
			imageView = new ImageView(mContext);
		} else {
			imageView = (ImageView) convertView;
		}
					
		// For a NONE position this also starts a background load, so the first call usually
		// returns the placeholder and a later call returns the real image.
		Bitmap bmp = LoadOrGetBitmap(position);
		
		imageView.setLayoutParams(new Gallery.LayoutParams(this.mItemWidth, this.mItemHeight));
		
		imageView.setImageBitmap(bmp);
		
		// The parent must be a CoverFlow; any other parent makes this cast throw
		// ClassCastException.
		CoverFlow cf = (CoverFlow)parent;
		// RIGHTLEAN stretches the bitmap to fill the whole item box, while other flow types scale
		// it down to fit inside the box with its aspect ratio kept.
		if (cf.getFlowType() == CoverFlow.FlowType.RIGHTLEAN){
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else{
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		
		// Builds the drawing cache right away from the bitmap just set, rather than waiting for
		// the first draw.
		imageView.setDrawingCacheEnabled(true);
		imageView.buildDrawingCache();

		return imageView;
	}
	
	/**
	 * The new URI lands at index size-1, and its status is keyed there: with three items already
	 * present, the fourth goes to index 3 and gets status NONE at key 3. Duplicate URIs get
	 * separate positions and are loaded separately.
	 */
	public void addItem(Uri uri)
	{
		this.mUriArray.add(uri);
		this.mLoadingStatusArray.put(mUriArray.size() - 1, LoadingStatus.NONE);
	}

	/**
	 * Reads every thumbnail id from external storage and turns each into a content URI by
	 * appending the id, so id 42 becomes the thumbnails URI followed by "/42".
	 */
	private void makeURIsFromMediaStore()
	{
		int idCount = 0;
		int idIndex = 0;
		Cursor cur = null;
		String[] proj = {
				MediaStore.Images.Thumbnails._ID
		};
		
		// managedQuery ties the cursor to the activity's lifecycle; only the id column is
		// projected, since only the id is needed to build each URI.
		cur = this.mContext.managedQuery(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, proj, null,
				null, null);
		idIndex = cur
				.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
		idCount = cur.getCount();
		for (int i = 0; i < idCount; i++) {
			// Moves by absolute position so each row is read once, in the order the query
			// returned.
			cur.moveToPosition(i);
			int imageID = cur.getInt(idIndex);
			Uri uri = Uri.withAppendedPath(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, ""
							+ imageID);
			
			this.addItem(uri);

			Log.d("MyList", String.format("loading [%s]", uri.getPath()));
		}

		cur.close();
	}
	
	public void makeURIsFromResources()
	{
	}
	
	/**
	 * Appends a fixed list of remote image URIs in order; each starts as NONE, so nothing is
	 * fetched until getView reaches its position.
	 */
	public void makeURIsFromHTTP(){
		//test images
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D09/6085/postimage/_resizeImages/AS100145_crop_3b8ac9cb2aa6cb3f62035035cea44c68.JPG"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D08/6001/postimage/_resizeImages/AS100145_crop_81474a2eaad4f4909cba45abfaf9acce.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D08/6084/postimage/_resizeImages/AS100145_crop_fca4fd8f2f9ea3f3bd50ce803a91d2a7.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5915/postimage/_resizeImages/AS100145_crop_765da74aad952a1cc085de1597631cd5.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D22/5743/postimage/_resizeImages/AS100145_crop_aae5b3441715a7cd6eb3564adf85c07e.JPG"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5713/postimage/_resizeImages/AS100145_crop_4f30c56e7c959c9df9862fe79f730950.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D05/5693/postimage/_resizeImages/AS100145_crop_6741f47c0b2d6accddf03da2924d4afe.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D13/1768/postimage/_resizeImages/AS100145_crop_725f15a5fee8f20f78f0a0f1f632f9d9.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D15/6108/postimage/_resizeImages/AS100145_crop_cff6c5ba2ae64a6183dff92a193eb325.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5900/postimage/_resizeImages/AS100145_crop_a611a9fef142e70638f2a07bbe71ed6c.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5717/postimage/_resizeImages/AS100145_crop_62342c7ca3847578ec902c84d0e08b2e.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D03/5925/postimage/_resizeImages/AS100145_crop_bda8d7ff1c3ae742db85bba284ea96d9.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D16/6110/postimage/_resizeImages/AS100145_crop_4f3da635a26b98272f33fa0da421bc75.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D22/2180/postimage/_resizeImages/AS100145_crop_c70f05450c7d368005bc9fa44e679c69.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5680/postimage/_resizeImages/AS100145_crop_3c54526220159b70f9bc93a6bf150994.jpg"));
		
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5983/postimage/_resizeImages/AS100145_crop_6c5fa57ab67c90195f461da765099cc9.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5736/postimage/_resizeImages/AS100145_crop_cba7bbbeada0ac2411999a2fbe5a6621.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D14/5674/postimage/_resizeImages/AS100145_crop_69c57d980b124b4fba31a86969341461.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5741/postimage/_resizeImages/AS100145_crop_313c0612436b63d43ac7463a090608b5.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D26/5911/postimage/_resizeImages/AS100145_crop_0b7ceae8dad06bcd7c24871b5e588f45.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5905/postimage/_resizeImages/AS100145_crop_039923a015a63f147513312f0bcd91f2.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D30/2176/postimage/_resizeImages/AS100145_crop_060b36c7fe175affc9334eab45389144.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/366/postimage/_resizeImages/AS100145_crop_a3a7cdfc14a88b8a99ec1ece29cbbdf7.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D02/5297/postimage/_resizeImages/AS100145_crop_72df49be91425ccb405b620cb360a73b.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D30/5910/postimage/_resizeImages/AS100145_crop_54bdbdeb21f737bba234f7a140ae57b5.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/379/postimage/_resizeImages/AS100145_crop_83e73dd9b75c918b2e445cdb30514c29.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D30/2186/postimage/_resizeImages/AS100145_crop_a2ede08bf828e4b09bba3495ee26e0e5.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D30/5638/postimage/_resizeImages/AS100145_crop_ac7c1346c8be7395ae4b18f4109d9162.jpg"));
		
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D16/5726/postimage/_resizeImages/AS100145_crop_247f0800d97f155912299aa3cbdc613e.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/5290/postimage/_resizeImages/AS100145_crop_82f6187503a0257c20c62159fda4838f.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M07/D30/5647/postimage/_resizeImages/AS100145_crop_23006079ac8c03458fcd9ff6d9149aa6.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/4809/postimage/_resizeImages/AS100145_crop_e0b7c41afd3173b4441c56ad7fe5219e.JPG"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D02/5558/postimage/_resizeImages/AS100145_crop_5fd1a781e49b344828b22ea4f186e458.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/932/postimage/_resizeImages/AS100145_crop_dbe5b8b595789b34faa4d9c917ddbff4.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M07/D26/5652/postimage/_resizeImages/AS100145_crop_08a7b8c5ef5325d3540b29ac8b7e7164.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D30/5909/postimage/_resizeImages/AS100145_crop_376d35b3b160e9a594d01451bc34193d.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D06/468/postimage/_resizeImages/AS100145_crop_321cae8d682ddab5aad7411862a8fa9e.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5715/postimage/_resizeImages/AS100145_crop_2db1abcaa01801c0c4ac431918fc4bf2.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5735/postimage/_resizeImages/AS100145_crop_47042e94a234906a46501b06d4622562.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D05/377/postimage/_resizeImages/AS100145_crop_7febe4d8e9ddfea06199843e94740b1d.jpg"));
		
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D07/5639/postimage/_resizeImages/AS100145_crop_74eb995ab5d7870afdd3b913f923a5f4.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/1661/postimage/_resizeImages/AS100145_crop_1f27db5fd0f54016b154bd206a2fd4ca.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/4858/postimage/_resizeImages/AS100145_crop_d2e6801cce4ce627d8b4df574bbf1608.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D02/5348/postimage/_resizeImages/AS100145_crop_634c4a62e0d793e421420df68f93b243.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5982/postimage/_resizeImages/AS100145_crop_6c06e49a1c75fbb30c0b8d1f05692a2e.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D02/5557/postimage/_resizeImages/AS100145_crop_ff56be6a8dca7ab55835d682639da6e7.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D17/2143/postimage/_resizeImages/AS100145_crop_6455c72d07563f93eef9cc7da9533312.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D25/4816/postimage/_resizeImages/AS100145_crop_98c38a83ab5af32f886fded155853678.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D18/5708/postimage/_resizeImages/AS100145_crop_d3506fa4198e6527e563414c86b35c24.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D02/367/postimage/_resizeImages/AS100145_crop_a0be21c3977472e627d470b8528b6e61.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D08/1046/postimage/_resizeImages/AS100145_crop_afca6564af2af8756f37e8315b2a6b5e.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D22/5755/postimage/_resizeImages/AS100145_crop_9805c2bc3eabeba53c75c8e28df8e818.jpg"));
		
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/files/Y2011/M03/D11/1/height_image/_resizeImages/AS100145_crop_03e09b57b21d49a237d5aeee4b2f4bf4.gif"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/381/postimage/_resizeImages/AS100145_crop_3fe82ce31a53dc24a9b457c1a9704217.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D07/5727/postimage/_resizeImages/AS100145_crop_25ceb39d595441594ab9163d083b1018.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D30/1641/postimage/_resizeImages/AS100145_crop_05e2579f2a9bb0a50fca488bcd5443f1.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D01/5964/postimage/_resizeImages/AS100145_crop_da8a68dbc861383377562b7ba8fb0ffe.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D09/5965/postimage/_resizeImages/AS100145_crop_d88e635a5a08501bf0d5989c43a2d3bd.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D17/5668/postimage/_resizeImages/AS100145_crop_8bff1d9d1dc32fece89fc9511908e1cc.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D02/5038/postimage/_resizeImages/AS100145_crop_7431ba21cf69d17e7b56ee21fa0f18c0.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/5333/postimage/_resizeImages/AS100145_crop_ed1959d6fc862eac43af669882d59759.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D03/5390/postimage/_resizeImages/AS100145_crop_a7e7fd105eb177d36b16af24a3cb9aa2.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M08/D22/5389/postimage/_resizeImages/AS100145_crop_d04a17404981c939497ba8405e77b0ed.jpg"));
		this.addItem( Uri.parse("http://cinepox.com/_aram/data.files/DATA.FILE/images/movie/Y2011/M09/D09/6087/postimage/_resizeImages/AS100145_crop_d4658b1fedb127f242044a6e2adae8fc.jpg"));
	}
	
	void addResource(int id, int resId)
	{
	}
	
	/**
	 * Decodes every URI synchronously, one after another, on the caller's thread. A position whose
	 * read throws keeps the NONE status addItem gave it, so getView later retries it with an async
	 * task.
	 */
	public void preloadURIsFromResources()
	{
		makeURIsFromResources();
		
		int count = mUriArray.size();
		
		for( int i = 0; i < count; i++ )
		{
			Uri uri = mUriArray.get(i);
			String urlPath = uri.toString();
			try
			{
				InputStream is = null;
				Bitmap bmp = null;
				
				if( urlPath.indexOf("http://") == 0 )
				{
					URL aURL = new URL(urlPath);
					is = aURL.openStream(); 
					try {
						bmp = BitmapFactory.decodeStream(is);
					} finally {
						// Closing in finally releases the connection even when decoding throws.
						is.close();
					}
				}
				else
				{
					try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
						bmp = BitmapFactory.decodeStream(in);
					}
				}

				if( bmp != null )
				{
					// The framed copy replaces the raw bitmap, and the raw one is recycled only
					// after the copy exists, freeing its pixel memory at once.
					Bitmap newBitmap = CoverFlowUtil.createFramedImage(bmp);
					bmp.recycle(); 
					bmp = newBitmap;
				}
				
				// Stored even when decoding gave null, and marked LOADED, so no async load is
				// started for this position afterwards.
				mLoadedImagesArray.put(i, bmp);
				mLoadingStatusArray.put(i, LoadingStatus.LOADED);
			}catch(Exception ee){
				ee.printStackTrace();
			}
		}
	}
	
	/**
	 * Status decides the result. NONE starts a load and returns the placeholder, LOADING returns
	 * the placeholder without starting another task, and LOADED returns the stored bitmap.
	 */
	private Bitmap LoadOrGetBitmap(int position)
	{
		Bitmap bmp = mLoadingImage;
		LoadingStatus status = mLoadingStatusArray.get(position);
		
		switch(status)
		{
			case NONE:
				// Marking LOADING before execute means repeated getView calls for the same
				// position during the load do not start duplicate tasks.
				mLoadingStatusArray.put(position, LoadingStatus.LOADING);
				synchronized(this){
					try
					{
						ImageLoadTask task = new ImageLoadTask(this);
						// The position is boxed to an Integer and read back as params[0] in
						// doInBackground.
						task.execute(position);				
					}catch(Exception e){
						// not started: the next getView tries again
						mLoadingStatusArray.put(position, LoadingStatus.NONE);
					}
				}
				break;
				
			case LOADED:
				bmp = mLoadedImagesArray.get(position);
				break;
				
			case LOADING:
				break;
		}
		
		return bmp;
	}
	
	/**
	 * Read-only counterpart of LoadOrGetBitmap: it never starts a load, so a caller gets the
	 * placeholder until getView has triggered one and it has finished.
	 */
	public Bitmap getBitmapAt(int position){
		Bitmap bmp = mLoadingImage;
		LoadingStatus status = mLoadingStatusArray.get(position);
		
		if( status == LoadingStatus.LOADED ){
			bmp = mLoadedImagesArray.get(position);
		}
		
		return bmp;
	}
	
	/**
	 * Loads one position per instance. Decoding and framing run on a background thread, and the
	 * result is handed back through publishProgress so that the adapter's arrays are written on
	 * the UI thread.
	 */
	class ImageLoadTask extends AsyncTask<Object, Object, Object>
	{
		private CoverFlowAdapter mAdapter = null;
		
		public ImageLoadTask(CoverFlowAdapter adapter)
		{
			mAdapter = adapter;
		}
				
		@Override 
	    protected Object doInBackground(Object... params)
	    { 
			try
			{
				int position = (Integer)params[0];
				// The URI is looked up at run time, not at creation, and sent along with the
				// result so onProgressUpdate can check it still matches the position.
				Uri uri = (Uri)mAdapter.getItem(position);
				Bitmap raw = null;
				String urlPath = uri.toString();
				
				if( urlPath.indexOf("http://") == 0 ) // remote image: download it; on failure allow a later retry
				{
					try
					{
						URL aURL = new URL(urlPath);
						try (InputStream is = aURL.openStream()) {
							raw = BitmapFactory.decodeStream(is);
						}
					}catch (Exception e){
						// Resetting to NONE, on the UI thread that owns the status array, lets the
						// next getView for this position try the download again, instead of
						// leaving it stuck in LOADING.
						mContext.runOnUiThread(() -> mLoadingStatusArray.put(position, LoadingStatus.NONE));
						e.printStackTrace();
					}
				}
				else
				{
					// Non-HTTP URIs, such as content URIs, are opened through the activity's
					// content resolver and closed by try-with-resources.
					try (InputStream is = mContext.getContentResolver().openInputStream(uri)) {
						raw = BitmapFactory.decodeStream(is);
					}
				}
							
				// A failed download or a null decode leaves raw null, so nothing is published for
				// this position.
				if( raw != null )
				{
					Bitmap newBitmap = CoverFlowUtil.createFramedImage(raw);
					// The raw bitmap is recycled once the framed copy has been made, so only one
					// full-size copy per image outlives this call.
					raw.recycle();
					if( newBitmap != null )
						publishProgress(position, newBitmap, uri);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Result is unused; delivery happens entirely through onProgressUpdate.
			return null;
	    }
	    
	    @Override 
	    public void onProgressUpdate(Object... params)
	    { 
	    	// Runs on the UI thread; params are position, framed bitmap and source URI, in the
	    	// order publishProgress passed them.
	    	int position = (Integer)params[0];
	    	Bitmap bmp = (Bitmap)params[1];
	    	// A task started before a load-type switch finds another item there: its result is
	    	// dropped.
	    	if (position >= mAdapter.getCount() || !params[2].equals(mAdapter.getItem(position)))
	    		return;
	    		    	
	    	// The count check runs first so getItem cannot throw: a task for position 40 finishing
	    	// after a switch to a type with 10 items sees 40 >= 10 and returns.
	    	mLoadedImagesArray.put(position, bmp);
			mLoadingStatusArray.put(position, LoadingStatus.LOADED);
			// Triggers a new getView for this position, which now finds LOADED and shows the
			// stored bitmap instead of the placeholder.
			mAdapter.notifyDataSetChanged();
	    }

	    /**
	     * Intentionally empty: the bitmap was already stored in onProgressUpdate, so nothing is
	     * left to do when the task ends.
	     */
	    @Override 
	    protected void onPostExecute(Object result)
	    { 
	    }
	}
	
	/**
	 * Chooses how setLoadType fills the URI list: PRELOAD decodes up front, HTTP uses the built-in
	 * remote list, and NONE and DELAYED both use resources with on-demand loading.
	 */
	enum LoadType
	{
		NONE,
		PRELOAD,
		DELAYED,
		HTTP,
	}
	
	/**
	 * Per-position load state: NONE moves to LOADING when a task starts, and LOADING moves to
	 * LOADED on success, or back to NONE when a download throws or the task cannot start.
	 */
	enum LoadingStatus
	{
		NONE,
		LOADING,
		LOADED,
	}
}
