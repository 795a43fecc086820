package info.lanletec.assetmgrutil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;

/**
 * Draws a barcode of the typed text in the picked format (zxing core), and prints it with its
 * caption (BarcodeHtmlClickListener). Opened with the text in Intent.EXTRA_TEXT and the caption in
 * Intent.EXTRA_TITLE.
 */
public class ActivityBarcodeGenerator extends ActivityParent {

	/** The formats zxing can write. */
	static final BarcodeFormat[] FORMATS = {
		BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
		BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
		BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417,
		BarcodeFormat.AZTEC
	};

	BarcodeFormat selectedFormat;
	Spinner formatSpinner;
	String dataText;
	EditText dataInput;
	EditText captionInput;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_generator);
		setupToolbar(getString(R.string.barcode_generator), true);
		formatSpinner = findViewById(R.id.barcode_format_spinner);
		formatSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, FORMATS));
		dataInput = findViewById(R.id.barcode_data_input);
		captionInput = findViewById(R.id.barcode_caption_input);
		imageView = findViewById(R.id.barcode_image);
		dataInput.setText(getIntent().getStringExtra(android.content.Intent.EXTRA_TEXT));
		captionInput.setText(getIntent().getStringExtra(android.content.Intent.EXTRA_TITLE));
		findViewById(R.id.barcode_generate_button).setOnClickListener(new BarcodeGenerateClickListener(this));
		findViewById(R.id.barcode_print_button).setOnClickListener(new BarcodeHtmlClickListener(this));
	}

	/** The barcode of the text, black on white; 2D formats square. */
	static Bitmap encodeBarcode(String text, BarcodeFormat format) throws WriterException {
		boolean square = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.AZTEC;
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, 600, square ? 600 : 240);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	static String encodeBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The bitmap (or, when null, the one the view shows) compressed (JPEG when no format is given) as base64. */
	String encodeImageBase64(Bitmap bitmap, ImageView view, Bitmap.CompressFormat format) {
		if (bitmap == null && view != null && view.getDrawable() instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		}
		return bitmap == null ? "" : encodeBase64(bitmap, format == null ? Bitmap.CompressFormat.JPEG : format);
	}

	/** Draws the barcode off the UI thread and shows it; a text the format cannot hold is said so. */
	class GenerateBarcodeTask extends AsyncTask<Void, Void, Bitmap> {
		private final String text;
		private final BarcodeFormat format;
		private String error;

		GenerateBarcodeTask(String text, BarcodeFormat format) {
			this.text = text;
			this.format = format;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				return encodeBarcode(text, format);
			} catch (Exception e) {
				error = e.getMessage() == null ? e.toString() : e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
			if (bitmap == null) {
				showMessage(format + ": " + error);
			}
		}
	}
}
