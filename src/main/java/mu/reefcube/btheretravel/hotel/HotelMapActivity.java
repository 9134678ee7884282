/*
 * Shows the chosen hotel and the other stored hotels as markers on a Google map, with a custom
 * info window that has each hotel's name and thumbnail. onCreate gets the map, makes a tap on an
 * info window open the hotel detail screen, opens the database, and then
 * populateFromHotelSearchResult reads the intent extras, loads the chosen hotel, centres the
 * camera and adds the markers. markerHotels links each marker to its hotel record, so the info
 * window adapter can find the thumbnail to show. Thumbnails are read from an on-disk folder per
 * hotel code when present; otherwise DownloadImageTask fetches them in the background, shows them
 * and saves them to that folder.
 */
package mu.reefcube.btheretravel.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mu.reefcube.btheretravel.R;
import mu.reefcube.btheretravel.database.DBHelper;
import mu.reefcube.btheretravel.database.model.ReadHotelSearch;
import mu.reefcube.btheretravel.utils.Commons;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelMapActivity extends FragmentActivity{
	
	DBHelper helper;
	SupportMapFragment mapFragment;
	GoogleMap gMap;
	HotelMapActivity activity;
	/**
	 * Holds the chosen hotel's marker, then each marker added in the loop, and later whichever
	 * marker getInfoWindow last rendered.
	 */
	private Marker marker;
	/**
	 * Maps every marker added to the map to the hotel record it stands for; the info window
	 * adapter reads it to find the thumbnail.
	 */
	HashMap<Marker, ReadHotelSearch> markerHotels = new HashMap<Marker, ReadHotelSearch>();
	ActionBar actionBar;
	View customNav;
	
	/**
	 * Values copied from the intent extras and passed on to the detail screen.
	 */
	String ID = "",Code = "", HotelEnquiryXML  = "", csResultFromServer = "", numAdult = "", numChild = "";
	JSONObject HotelObject = null, selectedHotelObject = null;
	ReadHotelSearch selectedHotel = null;
	/**
	 * Number of nights between check-in and check-out, as a string.
	 */
	String csNightStays = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		
		setContentView(R.layout.hotel_map_layout);
		
		gMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
		
		// Whichever marker's window is tapped, moveToHotelDetail sends the data of selectedHotel.
		gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            	moveToHotelDetail();
                Log.e("bThere", marker.getTitle());
            }
        });
		
		//Init & Db Open
		activity = this;
		// uiInit must run before populateFromHotelSearchResult, which queries the database through
		// helper.
		uiInit();
		
		populateFromHotelSearchResult();
	}
	public void uiInit(){
		helper = DBHelper.getInstance(getApplicationContext());
		// Opens the database only when it is not already open, since helper comes from
		// getInstance.
		if(!helper.isDBOpen())
		{
			helper.openDataBase();
		}
	}
	public void populateFromHotelSearchResult(){
		
		ID = getIntent().getExtras().getString("ID");
		Code = getIntent().getExtras().getString("Code");
		HotelEnquiryXML = getIntent().getExtras().getString("HotelEnquiryXML");
		String csSelectedHotelObject = getIntent().getExtras().getString("SelectedHotelObject");
		numAdult = getIntent().getExtras().getString("numAdult");
		numChild = getIntent().getExtras().getString("numChild");
		
		try {
			// The parsed object is only turned back into a string in moveToHotelDetail; if parsing
			// fails it stays null.
			selectedHotelObject = new JSONObject(csSelectedHotelObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// The chosen hotel's record, with its dates, position and name, is loaded by ID from the
		// database.
		selectedHotel = helper.getHotelSearchDetail(ID);
		
		Date dateCheckInDate = Commons.getCalenderDate(selectedHotel.CheckInDate);
		Date dateCheckOutDate = Commons.getCalenderDate(selectedHotel.CheckOutDate);
		// The check-out date is passed first and the check-in date second.
		csNightStays = String.valueOf(Commons.calculateDays(dateCheckOutDate, dateCheckInDate));
		
		Log.e("bThere", "ID " + ID);
		Log.e("bThere", "Code " + Code);
		Log.e("bThere", "HotelEnquiryXML " + HotelEnquiryXML);
		
		// Latitude and longitude are stored as strings and parsed here.
		LatLng HOTEL_VIEW = new LatLng(Double.parseDouble(selectedHotel.Latitude), Double.parseDouble(selectedHotel.Longitude));
		
        CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(HOTEL_VIEW)    // Sets the center of the map to the hotel
            .zoom(12)          // Sets the zoom
            .bearing(90)            // Sets the orientation of the camera to east
            .tilt(30)               // Sets the tilt of the camera to 30 degrees
            .build();    
        
        
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        
        
        // The chosen hotel gets its marker first, is added to markerHotels, and has its info
        // window opened right away.
        marker = gMap.addMarker(new MarkerOptions().position(HOTEL_VIEW).title(selectedHotel.Name));
        markerHotels.put(marker, selectedHotel);
        marker.showInfoWindow();
        gMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        
		
		ArrayList<String> hotelIDList = new ArrayList<String>();
		ArrayList<ReadHotelSearch> items = helper.getHotelList(hotelIDList);
		
		// Add a marker for every other hotel that has a position
		for(int idx = 0; idx < items.size(); idx++)
		{
			// Skips the chosen hotel, which already has a marker, and any record with an empty
			// latitude or longitude; TextUtils.equals also copes with null IDs.
			if(!TextUtils.equals(items.get(idx).ID, ID) && 
					!items.get(idx).Latitude.equals("") && 
					!items.get(idx).Longitude.equals(""))
			{
				LatLng HOTEL_VIEW1 = new LatLng(Double.parseDouble(items.get(idx).Latitude), Double.parseDouble(items.get(idx).Longitude));
				marker = gMap.addMarker(new MarkerOptions().position(HOTEL_VIEW1).title(items.get(idx).Name));
				markerHotels.put(marker, items.get(idx));
			}	
		}
	}
	
	public void moveToHotelDetail(){
		Intent intent = new Intent(activity, HotelDetailActivity.class);
		intent.putExtra("ID", selectedHotel.ID);
		intent.putExtra("Code", selectedHotel.Code);
		intent.putExtra("SelectedHotelObject", selectedHotelObject.toString());
		intent.putExtra("HotelEnquiryXML", HotelEnquiryXML);
		intent.putExtra("numAdult", numAdult);
		intent.putExtra("numChild", numChild);
		startActivity(intent);
	}
	
	/*Method to Download Images*/
	public void loadThumbURL(String csThumbURL,String Code, ImageView hotel_image){
		// The cache path is the BThere folder, then a folder named after the hotel code, then the
		// file name taken from the URL.
		String csBtherPath=Commons.getBThereDirPath(activity);
		String csHotelImagesDir=csBtherPath+File.separator+Code;
		String  imageName=Commons.getFileName(csThumbURL);
		String fileNmae=csHotelImagesDir+File.separator+imageName;
		/* Check For Image exists or not */
		File file=new File(fileNmae);
		
		// A cached file is decoded from disk; otherwise the folder is created and a download
		// starts, but only for a non-empty URL.
		if(file.exists()){
			Bitmap hotel_bitmap=Commons.decodeFile(fileNmae);
			hotel_image.setImageBitmap(hotel_bitmap);
		}else{
			Commons.CreateDirAtPath(csHotelImagesDir);
			if(csThumbURL.length()>0){
				// Arguments go in the order view, URL, folder, which doInBackground reads by index
				// 0, 1 and 2.
				new DownloadImageTask().execute(hotel_image,csThumbURL,csHotelImagesDir);
			}
		}
		
	}
	//DownloadImage
		public Bitmap DownloadFromUrl(String imageURL) {
			Bitmap bm = null;
			try {
				// The image is requested twice: the first response is read only for its
				// dimensions, and since that stream is used up, a second request gets the pixels.
				URI url = new URI(imageURL); 
				
				HttpGet httpRequest = new HttpGet(url);

		        HttpParams httpParameters = new BasicHttpParams();
		        HttpClient httpclient = new DefaultHttpClient(httpParameters);
		        
		        HttpResponse response = httpclient.execute(httpRequest);
		        
		        
		        InputStream inDecodestream= response.getEntity().getContent();
		        
		        BitmapFactory.Options Bitmp_Options = new BitmapFactory.Options();
				Bitmp_Options.inJustDecodeBounds = true;
				//Returns null, sizes are in the options variable
				BitmapFactory.decodeResourceStream(getResources(), new TypedValue(), inDecodestream, new Rect(), Bitmp_Options);
				inDecodestream.close();
				//If you want, the MIME type will also be decoded (if possible)
				int current_bitmap_height = Bitmp_Options.outHeight;
				int current_bitmap_width = Bitmp_Options.outWidth;
				
				Bitmp_Options.inJustDecodeBounds = false;
				//We need to recreate the content stream
				InputStream instream = httpclient.execute(httpRequest).getEntity().getContent();
		        
	        	

		        BitmapFactory.Options options = new BitmapFactory.Options();
		        // The larger dimension picks the sample size: over 1500 gives 10, over 1000 gives
		        // 8, over 800 gives 6, over 500 gives 4, over 250 gives 2, otherwise 1. For
		        // example, 1200×900 passes the 1000 test and gets 8; 600×400 gets 4.
		        if (current_bitmap_width > 1500 || current_bitmap_height > 1500) {
			    	options.inSampleSize = 10;
			    	
			    }else if((current_bitmap_width > 1000) || (current_bitmap_height > 1000)) {
			    	options.inSampleSize = 8;
			    	
			    }else if((current_bitmap_width > 800) || (current_bitmap_height > 800)) {
			    	options.inSampleSize = 6;
			    	
			    }else if((current_bitmap_width > 500) || (current_bitmap_height > 500)) {
			    	options.inSampleSize = 4;
			    	
			    }else if((current_bitmap_width > 250) || (current_bitmap_height > 250)) {
			    	options.inSampleSize = 2;
			    	
			    }else {
		         options.inSampleSize = 1;
		        }
			    bm = BitmapFactory.decodeStream(instream,null,options);
			    instream.close();
			    httpclient.getConnectionManager().shutdown();
		        

			} catch (Exception e) {
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) {
				bm = null;
				e.printStackTrace();
			}
			return bm;
		}
		/**
		 * Downloads one thumbnail off the UI thread, then shows it and caches it to disk on the UI
		 * thread.
		 */
		private class DownloadImageTask extends AsyncTask<Object, Void, Bitmap>{
			ImageView img;
			String thumbURL,csImagePath;
			@Override
			protected Bitmap doInBackground(Object... urls) {
				try{
					img=(ImageView)urls[0];
					thumbURL=String.valueOf(urls[1]);
					csImagePath=(String)urls[2];
					System.out.println("Urls........"+urls[1]);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return DownloadFromUrl(thumbURL); 
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				// A null result leaves the view as it was and writes nothing to disk.
				if(result!=null){
					try{
						img.setImageBitmap(result);
						
						String  imageName=Commons.getFileName(thumbURL);
						String fileNmae=csImagePath+File.separator+imageName;
						// Saved under the same path that loadThumbURL checks, so the next request
						// for this URL and code reads from disk.
						Commons.SavingImageInDir(activity, result, fileNmae);
					
					}catch(Exception e){
						
					}
				}
				
			}
		}
	
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Builds every info window from a single inflated view, which is refilled for each marker.
	 */
	private class CustomInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter{

        private View view;

        public CustomInfoWindowAdapter() {
            view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Hiding and re-showing the last rendered marker's window makes the map render it
            // again; returning null leaves the default contents.
            if (HotelMapActivity.this.marker != null && HotelMapActivity.this.marker.isInfoWindowShown()) {
                HotelMapActivity.this.marker.hideInfoWindow();
                HotelMapActivity.this.marker.showInfoWindow();
            }
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Records the rendered marker so getInfoContents can refresh its window.
            HotelMapActivity.this.marker = marker;
            
            ImageView image = ((ImageView) view.findViewById(R.id.hotel_Image));
            // The image comes from the hotel of the marker being rendered. Info windows are drawn as
            // a snapshot, so an image that arrives later shows only after the window is redrawn.
            ReadHotelSearch hotel = markerHotels.get(marker);
            loadThumbURL(hotel.ThumbnailURL,hotel.Code, image);
            
            String title = marker.getTitle();
            TextView hotel_name = (TextView) view.findViewById(R.id.hotel_name);

            // A marker without a title shows an empty name.
            if (title != null) {
                hotel_name.setText(title);
            } else {
                hotel_name.setText("");
            }
            return view;
        }
    }
}
