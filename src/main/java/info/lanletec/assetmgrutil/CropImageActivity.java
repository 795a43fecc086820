/*
 * Lets the user crop and rotate the image at the intent's data URI, then writes the result back to
 * that same URI. onCreate reads the URI and the EXTRA_IMAGE_PATH extra, loads the image
 * asynchronously and wires the cancel, done and two rotate buttons. Done asks for an asynchronous
 * crop, and its completion listener hands the bitmap to saveCroppedBitmap. That method compresses
 * the bitmap at quality 100 into the source URI and returns RESULT_OK with the path. Every branch
 * of saveCroppedBitmap finishes the activity.
 */
package info.lanletec.assetmgrutil;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.OutputStream;

public final class CropImageActivity extends ActivityParent
{
	private CropImageView cropView;

	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

	private Uri sourceUri;
	private ContentResolver resolver;
	private String imagePath;


	/**
	 * On IOException it returns RESULT_CANCELED and stops before the success intent is built. The
	 * finally block closes the stream on both the success and failure paths.
	 */
	static void saveCroppedBitmap(CropImageActivity activity, Bitmap croppedBitmap)
	{
		if (activity.sourceUri != null) {
			OutputStream outStream = null;
			try {
				outStream = activity.resolver.openOutputStream(activity.sourceUri);
				if (outStream != null)
					croppedBitmap.compress(activity.outputFormat, 100, outStream);
			} catch (IOException error) {
				activity.setResult(RESULT_CANCELED);
				activity.finish();
				return;
			} finally {
				if (outStream != null) {
					try
					{
						outStream.close();
					} catch (Throwable ignored) {}
				}
			}

			Bundle bundle = new Bundle();

			// The result intent's action is the source URI string, and it carries back the same
			// EXTRA_IMAGE_PATH value the caller passed in.
			Intent intent = new Intent(activity.sourceUri.toString());
			intent.putExtras(bundle);
			intent.putExtra("EXTRA_IMAGE_PATH", activity.imagePath);
			activity.setResult(RESULT_OK, intent);
			// The bitmap is recycled only after compress has written it, and must not be used
			// after this call.
			croppedBitmap.recycle();
			activity.finish();
		} else {
			croppedBitmap.recycle();
			activity.finish();
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initWindow();
		int imageType = 20;

		setImageFilterType(imageType);
		setContentView(2131492911);
		resolver = this.getContentResolver();
		Intent intent = getIntent();
		sourceUri = intent.getData();
		imagePath = intent.getStringExtra("EXTRA_IMAGE_PATH");
		cropView = findViewById(R.id.crop_source_view);
		// The crop box is free-form, and zoom is capped at level 1.
		cropView.clearAspectRatio();
		cropView.setMaxZoom(1);
		cropView.setImageUriAsync(sourceUri);
		cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener()
					{

						@Override
						public final void onCropImageComplete(CropImageView.CropResult result)
						{
							Bitmap croppedBitmap = result.getBitmap();
							CropImageActivity.saveCroppedBitmap(CropImageActivity.this, croppedBitmap);
						}

					}
		);
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener()
															{

																@Override
																public final void onClick(View v)
																{
																	CropImageActivity.this.setResult(RESULT_CANCELED);
																	CropImageActivity.this.finish();
																}

															}
		);
		findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener()
														   {

															   @Override
															   public final void onClick(View v)
															   {
																   try
																   {
																	   // The cropped bitmap arrives later in the completion
																	   // listener. If the request itself throws, the
																	   // activity just closes.
																	   cropView.getCroppedImageAsync();
																   } catch (Exception ignored) {
																	   CropImageActivity.this.finish();
																   }
															   }

														   }
		);
		findViewById(R.id.rotate1_button).setOnClickListener(new View.OnClickListener()
															  {

																  @Override
																  public final void onClick(View v)
																  {
																	  // The two rotate buttons turn the image 90 degrees
																	  // in opposite directions.
																	  cropView.rotateImage(-90);
																  }

															  }
		);
		findViewById(R.id.rotate2_button).setOnClickListener(new View.OnClickListener()
															  {

																  @Override
																  public final void onClick(View v)
																  {
																	  cropView.rotateImage(90);
																  }

															  }
		);
	}
}
