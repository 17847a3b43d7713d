/*
 * Lets the user take a camera photo or pick one through a pick intent, copies it into a temp file,
 * crops it at a 3:4 ratio and shows the result as the background picture. Each of three toolbar
 * buttons shows its own horizontal list of mask, teeth or eyes drawables and hides the other two.
 * Picking an item scales that drawable and adds it as an overlay on the draggable view. Saving
 * turns the composed layout into one timestamped PNG and deletes the temp file. mFileTemp is
 * shared by the camera, copy, crop and decode steps, so onCreate must set it before any of them
 * run.
 */
package com.milabex.scare.with.haunted.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milabex.scare.with.haunted.mobile.cropimage.InternalStorageContentProvider;
import com.milabex.scare.with.haunted.mobile.dragListner.DraggableBitmap;
import com.milabex.scare.with.haunted.mobile.dragListner.DraggableImageView;
import com.milabex.scare.with.haunted.mobile.horizontallistview.Mask_BaseAdapter;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class MakeScaredImg extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
//defined for arry trick only in which we append objects on by on 1,2,3,4,...... (wen we r able to add more objects at a time)
	private static HashMap<Integer, Integer> replaceMap = new HashMap<Integer, Integer>(); 
	static int indexHashmap=0;
	Bitmap bitmapPic;
	DraggableBitmap draggablebmp;
	DraggableImageView ivdraggable_img;
	Bitmap bmpToResize_toDrag;
	/**
	 * Next key used in replaceMap; it starts at 1 and goes up by one after each overlay is added
	 * in onItemClick.
	 */
	int counter = 1;
	ResizeImage resizebmp;
	ImageView iveyes,ivcamera,ivgallery,ivmask,ivsave,ivteeth,ivscared_img,ivdelete;
	RelativeLayout rl_listViews;
	/**
	 * Set while the mask list is shown, so a second tap on ivmask hides the lists instead of
	 * opening the mask list again.
	 */
	boolean lvmaskvisible=false;
	/**
	 * After any pick, exactly one of these three flags is true, marking the kind of the latest
	 * overlay.
	 */
	boolean dragable_MASK_placed=false;
	boolean dragable_TEETH_placed=false;
	boolean dragable_EYES_placed=false;
	/**
	 * Camera output, gallery copies and the crop all go through this one file, and the cropped
	 * picture is read back from it, so each new photo overwrites the last.
	 */
	public static String TEMP_PHOTO_FILE_NAME = "temp_img.png";
	/**
	 * A tapped position in lvmasks indexes straight into this array in onItemClick, so the list's
	 * adapter must be built from this same array in this order.
	 */
	public static int[] maskimages = {R.drawable.mask1,R.drawable.mask2,R.drawable.mask3,
		R.drawable.mask4,R.drawable.mask5,R.drawable.mask6,
		R.drawable.mask7,R.drawable.mask8,
		R.drawable.mask10,R.drawable.mask11,R.drawable.mask12,
		R.drawable.mask13,R.drawable.mask14,R.drawable.mask15,
		R.drawable.mask16,R.drawable.mask17,R.drawable.mask18,
		R.drawable.mask19,R.drawable.mask20,R.drawable.mask21,
		R.drawable.mask22,R.drawable.mask23,R.drawable.mask24,
		R.drawable.mask25,R.drawable.mask26,R.drawable.mask27
		};
	public static int[] eyesimages = {R.drawable.eyes1, R.drawable.eyes2, R.drawable.eyes3,
		R.drawable.eyes4a, R.drawable.eyes4b, R.drawable.eyes5a,R.drawable.eyes5b, 
		R.drawable.eyes6a, R.drawable.eyes6b, R.drawable.eyes7a,R.drawable.eyes7b, 
		R.drawable.eyes8a, R.drawable.eyes8b, R.drawable.eyes9a,R.drawable.eyes9b, 
		R.drawable.eyes10a, R.drawable.eyes10b,R.drawable.eyes11a, R.drawable.eyes11b
		};
	public static int[] teethimages = {R.drawable.teeth1,R.drawable.teeth2,R.drawable.teeth3,R.drawable.teeth4,
		R.drawable.teeth5,R.drawable.teeth6,R.drawable.teeth7,R.drawable.teeth8,R.drawable.teeth9,R.drawable.teeth10,
		R.drawable.teeth11,R.drawable.teeth12,R.drawable.teeth13,R.drawable.teeth14,R.drawable.teeth15,R.drawable.teeth16,R.drawable.teeth17
		};
	Mask_BaseAdapter masksAdapter,teethAdapter,eyesAdapter;
	HorizontalListView lvmasks,lveyes,lvteeth;
	/**
	 * These three request codes tell apart the results that onActivityResult handles.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 0;
	public static final int REQUEST_CODE_GALLERY      = 1;
	public static final int REQUEST_CODE_CROP_IMAGE   = 2; 
	/**
	 * Stays null until onCreate chooses external or internal storage.
	 */
	File mFileTemp=null;
	boolean picSelected=false;
	boolean lveyesvisible=false;
	boolean lvteethvisible=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.makescaredimg);
		ivmask=findViewById(R.id.ivmask);
		ivteeth=findViewById(R.id.ivteeth);
		iveyes=findViewById(R.id.iveyes);
		ivcamera=findViewById(R.id.ivcamera);
		ivgallery=findViewById(R.id.ivgallery);
		ivsave=findViewById(R.id.ivsave);
		ivscared_img=findViewById(R.id.iv_scaredimage);
		ivdelete=findViewById(R.id.ivdel);
		rl_listViews=findViewById(R.id.rl_listViews);
		ivdraggable_img=findViewById(R.id.ivDraggableImg);
		lvmasks=findViewById(R.id.lvmasks);
		lvmasks.setOnItemClickListener(this);
		lvteeth=findViewById(R.id.lvteeth); 
		lvteeth.setOnItemClickListener(this);
		lveyes=findViewById(R.id.lveyes);
		lveyes.setOnItemClickListener(this);
		ivmask.setOnClickListener(this);
		ivteeth.setOnClickListener(this);
		iveyes.setOnClickListener(this);
		ivcamera.setOnClickListener(this);
		ivgallery.setOnClickListener(this);
		ivsave.setOnClickListener(this);
		ivscared_img.setOnClickListener(this);
		ivdelete.setOnClickListener(this);
		// The same mounted test is made again when the camera opens and when saving, each time
		// choosing between the external folder and the app's own files folder.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			//Check for folder in sd card , if not exist create
    		File file = new File(Environment.getExternalStorageDirectory()+"/Haunted Mobile/");
    		if(!file.exists())
    		{
    			file.mkdirs();
    		}
			String path=Environment.getExternalStorageDirectory()+"/Haunted Mobile/";
			mFileTemp =new File(path,TEMP_PHOTO_FILE_NAME);
		}
		
		else
		{
			//Use "Haunted Mobile" folder in internal storage
    		File file = new File(getFilesDir()+"/Haunted Mobile/");
    		if(!file.exists())
    		{
    			file.mkdirs();
    		}
			String path=getFilesDir()+"/Haunted Mobile/";
			mFileTemp =new File(path,TEMP_PHOTO_FILE_NAME);
		}
		// Puts the overlay view above the background photo, so placed items are drawn and touched
		// on top.
		ivdraggable_img.bringToFront();
	}//oncreate end 
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.ivcamera:
				
				// On mounted storage the camera writes into mFileTemp through a file URI;
				// otherwise it gets the internal content provider's URI. If no app handles the
				// intent, the exception is only printed and nothing opens.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try 
				{
					Uri mImageCaptureUri = null;
					String state = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(state)) 
					{
						mImageCaptureUri = Uri.fromFile(mFileTemp);
					}
					else 
					{
						mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
				} catch (ActivityNotFoundException e) 
				{
					e.printStackTrace();
				}
				break;
				case R.id.ivgallery:
					// The app answering this pick action returns the chosen file's path in the
					// "single_path" extra, which onActivityResult reads.
					Intent igallery=new Intent("luminous.ACTION_PICK");
					startActivityForResult(igallery,REQUEST_CODE_GALLERY);
					break;
				case R.id.ivmask:
					// A tap while the mask list is shown hides the whole list area, clears all
					// three shown flags and leaves the switch early.
					if(lvmaskvisible==true)
					{
						rl_listViews.setVisibility(View.GONE);
						lvmasks.setVisibility(View.GONE);
						lvmaskvisible=false;
						lvteethvisible=false;
						lveyesvisible=false;
						lveyes.setVisibility(View.GONE);
						lvteeth.setVisibility(View.GONE);
						lvmasks.setVisibility(View.GONE);
						break;
					}
					// Otherwise only the mask list is shown and raised, and a fresh adapter over
					// maskimages is built each time it opens.
					rl_listViews.setVisibility(View.VISIBLE);
					lvmasks.setVisibility(View.VISIBLE);//true
					lveyes.setVisibility(View.GONE);//false
					lvteeth.setVisibility(View.GONE);//false
					rl_listViews.bringToFront();
					lvmasks.bringToFront();
					lvmaskvisible=true;
					masksAdapter=new Mask_BaseAdapter(this,R.layout.horizontal_listview_adapter,maskimages);
					lvmasks.setAdapter(masksAdapter);
					break;
				// Same toggle as the mask button, for lvteeth and teethimages.
				case R.id.ivteeth:
					if(lvteethvisible==true)
					{
						rl_listViews.setVisibility(View.GONE);
						lvteeth.setVisibility(View.GONE);
						lvteethvisible=false;
						lvmaskvisible=false;
						lveyesvisible=false;
						lveyes.setVisibility(View.GONE);
						lvteeth.setVisibility(View.GONE);
						lvmasks.setVisibility(View.GONE);
						break;
					}
					rl_listViews.setVisibility(View.VISIBLE);
					lvteeth.setVisibility(View.VISIBLE);//true
					lveyes.setVisibility(View.GONE);//false
					lvmasks.setVisibility(View.GONE);//false
					rl_listViews.bringToFront();
					lvteeth.bringToFront();
					lvteethvisible=true;
					teethAdapter=new Mask_BaseAdapter(this,R.layout.horizontal_listview_adapter,teethimages);
					lvteeth.setAdapter(teethAdapter);
					break;
				// Same toggle again, for lveyes and eyesimages.
				case R.id.iveyes:
					if(lveyesvisible==true)
					{
						rl_listViews.setVisibility(View.GONE);
						lveyes.setVisibility(View.GONE);
						lvteeth.setVisibility(View.GONE);
						lvmasks.setVisibility(View.GONE);
						lveyesvisible=false;
						lvteethvisible=false;
						lvmaskvisible=false;
						break;
					}
					rl_listViews.setVisibility(View.VISIBLE);
					lveyes.setVisibility(View.VISIBLE);//true
					lvteeth.setVisibility(View.GONE);//false
					lvmasks.setVisibility(View.GONE);//false
					rl_listViews.bringToFront();
					lveyes.bringToFront();
					lveyesvisible=true;
					eyesAdapter=new Mask_BaseAdapter(this,R.layout.horizontal_listview_adapter,eyesimages);
					lveyes.setAdapter(eyesAdapter);
					break;
				case R.id.ivsave:
					//take a screenshot of the composed layout
							RelativeLayout relative = findViewById(R.id.rl_showscaredimg);
					        relative.setDrawingCacheEnabled(true);
					        Bitmap bmpResultedmerged = Bitmap.createBitmap( relative.getDrawingCache());
					        try {
								saveImage(bmpResultedmerged);//method to save
							} catch (IOException e) {
								e.printStackTrace();
							}
					        relative.setDrawingCacheEnabled(false);
					        // The temp photo is deleted after the save attempt, whether or not the
					        // write succeeded, because both failure paths are caught above.
					        mFileTemp.delete();
					break;
				case R.id.ivdel:
					// Removes the overlay that the draggable view marks as active.
					ivdraggable_img.deleteActiveBitmap();
					break;
		}
	}
	/**
	 * Writes the bitmap as a PNG at quality 100 into the "Haunted Mobile" folder on external
	 * storage when it is mounted, and in the app's files folder otherwise. Two saves in the same
	 * second get the same name, so the later one replaces the earlier.
	 */
	private void saveImage(Bitmap toSavebmp) throws IOException 
	{
	    String location;
	    if(isSdPresent()) 
	    {
			File file = new File(Environment.getExternalStorageDirectory()+"/Haunted Mobile/");
			if(!file.exists())
			{
				file.mkdirs();	
			}
			location=Environment.getExternalStorageDirectory()+"/Haunted Mobile/"; 
		} 
	    else 
	    {
	    		try
	    		{
		    		//Save image in internal storage "Haunted Mobile" folder
		    		File myNewFolder = new File(getFilesDir()+"/Haunted Mobile/");
		    		if(!myNewFolder.exists())
		    		{
		    			myNewFolder.mkdir();
		    		}
	    		}
	    		catch(Exception ex_InternalFolder)
	    		{
	    			 Toast.makeText(getApplicationContext(), "Desire folder in sd card not found",Toast.LENGTH_LONG).show();
	    			 ex_InternalFolder.printStackTrace();
	    		}
				
				location=getFilesDir()+"/Haunted Mobile/";
      }
	    Calendar currentDate = Calendar.getInstance();
	    // Hyphens in the time part keep colons out of the file name; the month name follows the
	    // default locale.
	    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss");
	    String dateNow = formatter.format(currentDate.getTime());
	    File file = new File(location+"/"+dateNow+".png");
	    try {
	    	// Only FileNotFoundException is caught here; an IOException from close goes up to
	    	// onClick, which prints it.
	    	FileOutputStream fos = new FileOutputStream(file);
	    	toSavebmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	    	fos.close();
	    	Toast.makeText(getApplicationContext(), "Work Successfully saved in "+location,Toast.LENGTH_LONG).show();
		} catch (FileNotFoundException e) {
			Toast.makeText(getApplicationContext(),e.toString()+"Error",Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * True only when external storage is mounted read-write; a read-only mount counts as absent.
	 */
	private boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Copies the picked file into mFileTemp off the UI thread, then opens the crop screen on that
	 * copy, so the crop works on the temp file and not the original. A failed copy is only
	 * printed, and the crop still starts.
	 */
	public class CopyPickedPhotoTask extends AsyncTask<Void, Void, Void> 
	{
		String work_path=null;
		File file;
		public CopyPickedPhotoTask(String path_for_work)
		{
			work_path=path_for_work;
		}
		@Override
		protected void onPreExecute() 
		{
			file=new File(work_path);
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				copy(file,mFileTemp);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			startCropImage();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and the current picture stays in place.
		if (resultCode == RESULT_OK) 
		{
				switch(requestCode)
				{
					case REQUEST_CODE_TAKE_PICTURE:
						// The capture target was set in the camera intent, so no result data is
						// read here and cropping opens on mFileTemp at once.
						startCropImage();
						break;
					case REQUEST_CODE_GALLERY:
						// Any exception while reading the path or starting the copy is printed,
						// and the picture stays unchanged.
						try
						{
							String single_path=data.getStringExtra("single_path");
							CopyPickedPhotoTask task=new CopyPickedPhotoTask(single_path);
							task.execute();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case REQUEST_CODE_CROP_IMAGE:
						// A null path means the crop screen returned no image, so picSelected is
						// cleared and nothing is shown. Otherwise the bitmap is decoded from
						// mFileTemp, the same path passed to the crop screen.
						String path = data.getStringExtra(CropImage.IMAGE_PATH);
						if (path == null) 
						{
							picSelected=false;
							return;
						}
						picSelected=true;
						
				  		// Recycling the previous photo frees its pixel memory before the new one
				  		// is decoded.
				  		if(bitmapPic!=null)
				  		{
				  			bitmapPic.recycle();
				  			bitmapPic=null;
				  		}
						bitmapPic=BitmapFactory.decodeFile(mFileTemp.getPath());
						ivscared_img.setImageBitmap(bitmapPic);
						// Raises the overlay view again so placed items stay above the new photo.
						ivdraggable_img.bringToFront();
				  		break;
					}
					super.onActivityResult(requestCode, resultCode, data);
	 	}
	 }	
	/**
	 * Opens the crop library on mFileTemp with scaling on and a width-to-height ratio of 3 to 4;
	 * its result returns under REQUEST_CODE_CROP_IMAGE.
	 */
	private void startCropImage() 
	{
			Intent intent = new Intent(this, CropImage.class);
			 intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
			 intent.putExtra(CropImage.SCALE, true);
			 intent.putExtra(CropImage.ASPECT_X, 3);
			 intent.putExtra(CropImage.ASPECT_Y, 4);
			 startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)throws IOException 
	{
		byte[] buffer = new byte[1024]; // Adjust if you want
    	int bytesRead;
    	while ((bytesRead = input.read(buffer)) != -1)
    	{
    		output.write(buffer, 0, bytesRead);
    	}
  }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Each pick hides the lists, so none counts as shown and the next button tap opens one.
		lvmaskvisible=false;
		lvteethvisible=false;
		lveyesvisible=false;
		// parent is compared by identity to tell which of the three lists was tapped, and pos
		// indexes that list's image array.
		if(parent==lvmasks)
		{
			rl_listViews.setVisibility(View.GONE);
			//for Add mask
			bmpToResize_toDrag=BitmapFactory.decodeResource(getResources(), maskimages[pos]);
			resizebmp=new ResizeImage();
			bmpToResize_toDrag =resizebmp.getResizedBitmap(bmpToResize_toDrag, 400, 400);//400 400 (device specific)
			draggablebmp = new DraggableBitmap(bmpToResize_toDrag);
			// The overlay is added only when counter is not yet a key. The value stored is
			// whatever addOverlayBitmap returns, and counter then moves on to the next key.
			if(!replaceMap.containsKey(counter))
			{
				replaceMap.put(counter, ivdraggable_img.addOverlayBitmap(draggablebmp));
				counter++;
			}
			ivdraggable_img.bringToFront();
			dragable_MASK_placed=true;
			dragable_TEETH_placed=false;
			dragable_EYES_placed=false;
		}
		else if(parent==lvteeth)
		{
			rl_listViews.setVisibility(View.GONE);
				bmpToResize_toDrag=BitmapFactory.decodeResource(getResources(), teethimages[pos]);
				resizebmp=new ResizeImage();
				bmpToResize_toDrag =resizebmp.getResizedBitmap(bmpToResize_toDrag, 400, 400);//400 400 (device specific)
				draggablebmp = new DraggableBitmap(bmpToResize_toDrag);
				if(!replaceMap.containsKey(counter))
				{
					replaceMap.put(counter, ivdraggable_img.addOverlayBitmap(draggablebmp));
					counter++;
				}
				ivdraggable_img.bringToFront();
			dragable_TEETH_placed=true;
			dragable_MASK_placed=false;
			dragable_EYES_placed=false;
		}
		else if(parent==lveyes)
		{
			rl_listViews.setVisibility(View.GONE);
				bmpToResize_toDrag=BitmapFactory.decodeResource(getResources(), eyesimages[pos]);
				resizebmp=new ResizeImage();
				bmpToResize_toDrag =resizebmp.getResizedBitmap(bmpToResize_toDrag, 400, 400);//400 400 (device specific)
				draggablebmp = new DraggableBitmap(bmpToResize_toDrag);
				if(!replaceMap.containsKey(counter))
				{
					replaceMap.put(counter, ivdraggable_img.addOverlayBitmap(draggablebmp));
					counter++;
				}
				ivdraggable_img.bringToFront();
			
			dragable_EYES_placed=true;
			dragable_MASK_placed=false;
			dragable_TEETH_placed=false;
		}
		
	}
	/**
	 * Copies src into dst in 1024-byte chunks, overwriting dst. The nested finally blocks close
	 * the output, then the input, even when a read or write fails. The loop stops on any read of 0
	 * or less.
	 */
	public void copy(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    try {
	        OutputStream out = new FileOutputStream(dst);
	        try {
	            // Transfer bytes from in to out
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	        } finally {
	            out.close();
	        }
	    } finally {
	        in.close();
	    }
	}
	//clear map when activity destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// replaceMap is static and outlives this activity, while counter restarts at 1 in each new
		// one, so keys left from an old instance would stop onItemClick from adding overlays;
		// clearing here prevents that.
		replaceMap.clear();
	}
}
