package com.norvazo.csjposlib.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.norvazo.csjposlib.core.exception.PosException;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a bitmap into printer data. In 1-bit mode, pixelData holds one row per dot line, top
 * line first, with 1 meaning a printed dot, the leftmost dot in the high bit, and each row padded
 * to a multiple of 4 bytes. In grayscale mode it holds one unpadded byte per dot. The packed,
 * vertical and strip forms are all derived from pixelData.
 */
public final class BitmapConverter {

	private byte[] pixelData;
	private int width;
	private int height;
	private BitmapInfo info;

	private byte[] packedData;

	private byte[] verticalData;

	private int bytesPerRow;

	private boolean thresholdMode;
	private boolean grayscaleMode;

	/**
	 * @param bitmap
	 *            The Android platform-dependent Bitmap object.
	 * @param width
	 *            Target width in dots; the height keeps the aspect ratio. 0 or
	 *            less keeps the original size.
	 * @param ifThresholdMode
	 *            If thresholdMode is false, dithering with simulated halftone
	 *            effect.
	 * @param ifGrayscaleMode
	 *            If true, the bitmap is converted to 8-bit grayscale data
	 *            instead of 1-bit data.
	 */
	public BitmapConverter(Bitmap bitmap, int width, boolean ifThresholdMode, boolean ifGrayscaleMode)
			throws PosException {

		info = new BitmapInfo();
		packedData = null;
		verticalData = null;

		thresholdMode = ifThresholdMode;
		grayscaleMode = ifGrayscaleMode;

		loadBitmap(bitmap, width);

		this.width = info.width;
		this.height = info.height;

	}

	/**
	 * @param file
	 *            Filename of the Bitmap.
	 * @param width
	 *            Target width in dots; the height keeps the aspect ratio. 0 or
	 *            less keeps the original size.
	 * @param ifThresholdMode
	 *            If thresholdMode is false, dithering with simulated halftone
	 *            effect.
	 * @param ifGrayscaleMode
	 *            If true, the bitmap is converted to 8-bit grayscale data
	 *            instead of 1-bit data.
	 */
	public BitmapConverter(String file, int width, boolean ifThresholdMode, boolean ifGrayscaleMode)
			throws PosException {

		info = new BitmapInfo();
		packedData = null;
		verticalData = null;

		thresholdMode = ifThresholdMode;
		grayscaleMode = ifGrayscaleMode;

		loadFile(file, width);

		this.width = info.width;
		this.height = info.height;
	}

	/**
	 * @param binBuffer
	 *            A data/resource of Bitmap.
	 * @param width
	 *            Target width in dots; the height keeps the aspect ratio. 0 or
	 *            less keeps the original size.
	 * @param ifThresholdMode
	 *            If thresholdMode is false, dithering with simulated halftone
	 *            effect.
	 * @param ifGrayscaleMode
	 *            If true, the bitmap is converted to 8-bit grayscale data
	 *            instead of 1-bit data.
	 */
	public BitmapConverter(byte[] binBuffer, int width, boolean ifThresholdMode, boolean ifGrayscaleMode)
			throws PosException {

		info = new BitmapInfo();
		packedData = null;
		verticalData = null;

		thresholdMode = ifThresholdMode;
		grayscaleMode = ifGrayscaleMode;

		loadBytes(binBuffer, width);

		this.width = info.width;
		this.height = info.height;
	}

	/**
	 * 가져온 비트맵 파일을 pixelData로 저장한다.
	 */
	private void loadBitmap(Bitmap bitmap, int width) throws PosException {
		// Scales the bitmap, copies it into a 24-bit bottom-up DIB buffer, then converts that
		// buffer to 1-bit or grayscale pixelData. Out-of-memory maps to 206, decode or
		// createBitmap failure to 207, and anything else to 106.
		Bitmap scaled = null;
		byte[] binData = null;
		int binDataLen = 0; // binary data length
		int binWidthLen = 0; // DIB width length (align 4byte)

		try {
			int W = bitmap.getWidth();
			int H = bitmap.getHeight();

			// Bitmap Resize
			if (width > 0) {
				// Keeps the aspect ratio with integer division. For example, 400x300 at width 200
				// gives H = 300 * 200 / 400 = 150. A very wide image can truncate to 0, which is
				// forced to 1 below.
				H = H * width / W;
				W = width;

				// Return 1 when Resize ratio is too small.
				if (0 == H) {
					H = 1;
				}
			}

			// create new Bitmap from the specified bitmap.
			try {
				// create another bitmap with specified size.
				Bitmap baseBmp = bitmap;
				int newWidth = baseBmp.getWidth();
				int newHeight = baseBmp.getHeight();
				Matrix matrix = new Matrix();
				// The scale is taken from the actual bitmap size to W x H. The result's size is
				// read back afterwards, because float scaling decides the final dimensions.
				matrix.postScale((float) W / newWidth, (float) H / newHeight);

				try {
					scaled = Bitmap.createBitmap(baseBmp, 0, 0, newWidth, newHeight, matrix, true);
				} catch (OutOfMemoryError e) {
					// After one collection the call is retried once. A second OutOfMemoryError
					// reaches the outer catch and becomes code 206.
					System.gc();
					scaled = Bitmap.createBitmap(baseBmp, 0, 0, newWidth, newHeight, matrix, true);
				}
				if (null == scaled) {
					throw new PosException(207, "createBitmap errort.", (byte) 0);
				}
			} catch (PosException e) {
				throw e;
			} catch (OutOfMemoryError e) {
				throw new PosException(206, "Bitmap size is too big.", (byte) 0);
			} catch (Exception e) {
				throw new PosException(106);
			}

			// Get Width and Height from the converted bitmap.
			W = scaled.getWidth();
			H = scaled.getHeight();

			// Definition of bitmap file header.
			info.width = W;
			info.height = H;
			info.bitsPerPixel = 24;

			// Alignment for 4byte boundary.
			binWidthLen = ((info.width * info.bitsPerPixel + 31) / 32) << 2;
			// calculate the binary data size
			binDataLen = binWidthLen * info.height;
			// Create working buffer
			binData = new byte[binDataLen];

			// Get RGB data from the bitmap working buffer (rows stored bottom-up).
			int[] pixelsBuffer = new int[W * H];
			scaled.getPixels(pixelsBuffer, 0, W, 0, 0, W, H);
			int index = 0, offset = 0;
			for (int i = 0; i < H; i++) {
				for (int j = 0; j < W; j++) {
					index = i * W + j;
					int pixel = pixelsBuffer[index];
					// Fully transparent pixels become white, so they print as blank paper whatever
					// RGB they carry.
					if ((0 == (0xff000000 & pixel))) {
						pixel = 0xffffff;
					}
					// Rows are stored bottom-up. The converters read row 1 as the bottom row and
					// write it to the last output line, which flips the image back to top-down.
					offset = (H - i - 1) * binWidthLen + j * 3;
					binData[offset + 2] = (byte) (pixel >> 16); // Red
					binData[offset + 1] = (byte) (pixel >> 8); // Green
					binData[offset] = (byte) pixel; // Blue
				}
			}

		} catch (PosException e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw new PosException(206, "Bitmap size is too big.", (byte) 0);
		} catch (Exception e) {
			throw new PosException(106);
		} finally {
			{ // Release working bitmap.
				// createBitmap may hand back the source bitmap itself, so only a distinct copy is
				// recycled. The caller's bitmap is never recycled here.
				if (null != scaled && scaled != bitmap) {
					scaled.recycle();
					scaled = null;
				}
			}
		}

		try {
			if (!grayscaleMode) {
				pixelData = ditherBytes(binData, binWidthLen);
			} else {
				pixelData = toGrayscale(binData, binWidthLen);
			}
		} catch (PosException e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw new PosException(106);
		} catch (Exception e) {
			throw new PosException(106);
		}
	}

	/**
	 * Same pipeline as loadBitmap, but decodes the file first. Both the decoded and the scaled
	 * bitmaps are owned here and recycled.
	 */
	private void loadFile(String file, int width) throws PosException {
		Bitmap decoded = null;
		Bitmap scaled = null;
		byte[] binData = null;
		int binDataLen = 0; // binary data length
		int binWidthLen = 0; // DIB width length (align 4byte)

		try {
			// Get bitmap file information(without real bitmap data)
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);

			// A bounds-only decode reports -1 sizes when the file cannot be decoded.
			if (options.outWidth < 0 || options.outHeight < 0) {
				throw new PosException(207, "unsupported format.", (byte) 0);
			}
			// Get Width and Height from the decoded bounds.
			final int bitmapWidth = options.outWidth;
			final int bitmapHeight = options.outHeight;
			int W = options.outWidth;
			int H = options.outHeight;

			// Bitmap Resize
			if (width > 0) {
				H = H * width / W;
				W = width;

				// Return 1 when Resize ratio is too small.
				if (0 == H) {
					H = 1;
				}
			}

			// Read bitmap file for real bitmap data.
			options.inJustDecodeBounds = false;
			// Decodes at full resolution, so all resizing is done by the matrix.
			options.inSampleSize = 1;

			try {
				decoded = BitmapFactory.decodeFile(file, options);

				// Get the converted Bitmap from the specified bitmap.
				if (null != decoded) {

					// create another bitmap with specified size.
					Bitmap baseBmp = decoded;
					int newWidth = baseBmp.getWidth();
					int newHeight = baseBmp.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale((float) W / newWidth, (float) H / newHeight);

					try {
						scaled = Bitmap.createBitmap(baseBmp, 0, 0, newWidth, newHeight, matrix, true);
					} catch (OutOfMemoryError e) {
						System.gc();
						scaled = Bitmap.createBitmap(baseBmp, 0, 0, newWidth, newHeight, matrix, true);
					}

					if (null != scaled) {
						W = scaled.getWidth();
						H = scaled.getHeight();
					} else {
						throw new PosException(207, "createBitmap errort.", (byte) 0);
					}
				} else {
					throw new PosException(207, "unsupported format.", (byte) 0);
				}
			} catch (PosException e) {
				throw e;
			} catch (OutOfMemoryError e) {
				throw new PosException(206, "Bitmap size is too big.", (byte) 0);
			} catch (Exception e) {
				throw new PosException(106);
			}

			// Definition of bitmap file header.
			info.width = W;
			info.height = H;
			info.bitsPerPixel = 24;

			// Alignment for 4byte boundary.
			binWidthLen = ((info.width * info.bitsPerPixel + 31) / 32) << 2;
			// calculate the binary data size
			binDataLen = binWidthLen * info.height;
			// Create working buffer
			binData = new byte[binDataLen];

			// Get RGB data from the bitmap working buffer (rows stored bottom-up).
			int[] pixelsBuffer = new int[W * H];
			scaled.getPixels(pixelsBuffer, 0, W, 0, 0, W, H);
			int index = 0, offset = 0;
			for (int i = 0; i < H; i++) {
				for (int j = 0; j < W; j++) {
					index = i * W + j;
					int pixel = pixelsBuffer[index];
					if ((0 == (0xff000000 & pixel))) {
						pixel = 0xffffff;
					}
					offset = (H - i - 1) * binWidthLen + j * 3;
					binData[offset + 2] = (byte) (pixel >> 16); // Red
					binData[offset + 1] = (byte) (pixel >> 8); // Green
					binData[offset] = (byte) pixel; // Blue
				}
			}
		} catch (PosException e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw new PosException(206, "Bitmap size is too big.", (byte) 0);
		} catch (Exception e) {
			throw new PosException(106);
		} finally {

			{
				if (null != decoded) {
					decoded.recycle();
					decoded = null;
				}
				if (null != scaled) {
					scaled.recycle();
					scaled = null;
				}
			}
		}

		try {
			if (!grayscaleMode) {
				pixelData = ditherBytes(binData, binWidthLen);
			} else {
				pixelData = toGrayscale(binData, binWidthLen);
			}
		} catch (PosException e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw new PosException(106);
		} catch (Exception e) {
			throw new PosException(106);
		}

	}

	/**
	 * Same pipeline as loadFile, for an encoded image in memory.
	 */
	private void loadBytes(byte[] binBuffer, int width) throws PosException {
		Bitmap decoded = null;
		Bitmap scaled = null;
		byte[] binData = null;
		int binDataLen = 0; // binary data length
		int binWidthLen = 0; // DIB width length (align 4byte)

		try {
			// Get bitmap file information(without real bitmap data)
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A null binBuffer throws here, and the generic catch turns that into code 106.
			BitmapFactory.decodeByteArray(binBuffer, 0, binBuffer.length, options);

			if (options.outWidth < 0 || options.outHeight < 0) {
				throw new PosException(207, "unsupported format.", (byte) 0);
			}
			// Get Width and Height from the decoded bounds.
			final int bitmapWidth = options.outWidth;
			final int bitmapHeight = options.outHeight;
			int W = options.outWidth;
			int H = options.outHeight;

			// Bitmap Resize
			if (width > 0) {
				H = H * width / W;
				W = width;

				// Return 1 when Resize ratio is too small.
				if (0 == H) {
					H = 1;
				}
			}

			// Read bitmap file for real bitmap data.
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;

			try {
				decoded = BitmapFactory.decodeByteArray(binBuffer, 0, binBuffer.length, options);

				// Get the converted Bitmap from the specified bitmap.
				if (null != decoded) {

					// create another bitmap with specified size.
					Bitmap baseBmp = decoded;
					int newWidth = baseBmp.getWidth();
					int newHeight = baseBmp.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale((float) W / newWidth, (float) H / newHeight);

					try {
						scaled = Bitmap.createBitmap(baseBmp, 0, 0, newWidth, newHeight, matrix, true);
					} catch (OutOfMemoryError e) {
						System.gc();
						scaled = Bitmap.createBitmap(baseBmp, 0, 0, newWidth, newHeight, matrix, true);
					}

					if (null != scaled) {
						W = scaled.getWidth();
						H = scaled.getHeight();
					} else {
						throw new PosException(207, "createBitmap errort.", (byte) 0);
					}
				} else {
					throw new PosException(207, "unsupported format.", (byte) 0);
				}
			} catch (PosException e) {
				throw e;
			} catch (OutOfMemoryError e) {
				throw new PosException(206, "Bitmap size is too big.", (byte) 0);
			} catch (Exception e) {
				throw new PosException(106);
			}

			// Definition of bitmap file header.
			info.width = W;
			info.height = H;
			info.bitsPerPixel = 24;

			// Alignment for 4byte boundary.
			binWidthLen = ((info.width * info.bitsPerPixel + 31) / 32) << 2;
			// calculate the binary data size
			binDataLen = binWidthLen * info.height;
			// Create working buffer
			binData = new byte[binDataLen];

			// Get RGB data from the bitmap working buffer (rows stored bottom-up).
			int[] pixelsBuffer = new int[W * H];
			scaled.getPixels(pixelsBuffer, 0, W, 0, 0, W, H);
			int index = 0, offset = 0;
			for (int i = 0; i < H; i++) {
				for (int j = 0; j < W; j++) {
					index = i * W + j;
					int pixel = pixelsBuffer[index];
					if ((0 == (0xff000000 & pixel))) {
						pixel = 0xffffff;
					}
					offset = (H - i - 1) * binWidthLen + j * 3;
					binData[offset + 2] = (byte) (pixel >> 16); // Red
					binData[offset + 1] = (byte) (pixel >> 8); // Green
					binData[offset] = (byte) pixel; // Blue
				}
			}

		} catch (PosException e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw new PosException(206, "Bitmap size is too big.", (byte) 0);
		} catch (Exception e) {
			throw new PosException(106);
		} finally {

			{
				if (null != decoded) {
					decoded.recycle();
					decoded = null;
				}
				if (null != scaled) {
					scaled.recycle();
					scaled = null;
				}
			}
		}

		try {
			if (!grayscaleMode) {
				pixelData = ditherBytes(binData, binWidthLen);
			} else {
				pixelData = toGrayscale(binData, binWidthLen);
			}
		} catch (PosException e) {
			throw e;
		} catch (OutOfMemoryError e) {
			throw new PosException(106);
		} catch (Exception e) {
			throw new PosException(106);
		}
	}

	private byte[] ditherBytes(byte[] binData, int binWidthLen) {
		if (thresholdMode) {
			return thresholdBytes(binData, binWidthLen);
		}

		int pixelWidthLen = ((info.width * info.bitsPerPixel) / 8);
		// One bit per dot, padded to 4 bytes. Width 100 gives (100 + 31) / 32 * 4 = 16 bytes, of
		// which 13 are used.
		int monoRowLength = ((info.width + 31) / 32) << 2;
		int padding = binWidthLen - pixelWidthLen;

		// Only 24 bits per pixel is ever set by the loaders. Any other depth yields empty data and
		// bytesPerRow 0.
		if (info.bitsPerPixel != 8 && info.bitsPerPixel != 16 && info.bitsPerPixel != 24 && info.bitsPerPixel != 32) {
			bytesPerRow = 0;
			return new byte[0];
		}

		bytesPerRow = monoRowLength;
		int bpp = info.bitsPerPixel / 8;
		byte[] monoData = new byte[info.height * monoRowLength];
		// 4x4 ordered dither matrix
		int[] matrix = new int[16];
		matrix[0] = 10;
		matrix[1] = 4;
		matrix[2] = 6;
		matrix[3] = 8;
		matrix[4] = 12;
		matrix[5] = 0;
		matrix[6] = 2;
		matrix[7] = 14;
		matrix[8] = 7;
		matrix[9] = 9;
		matrix[10] = 11;
		matrix[11] = 5;
		matrix[12] = 3;
		matrix[13] = 15;
		matrix[14] = 13;
		matrix[15] = 1;

		try {
			double rgb = 0;
			for (int row = 1; row <= info.height; row++) {
				int word = 0;
				int srcOffset = ((0 + row) - 1) * binWidthLen;
				int dstOffset = (info.height - row) * monoRowLength;
				int i = srcOffset;
				long loop = 0;
				// Each x step fills one output byte of 8 dots. The inner loop also stops at the
				// end of the source row.
				for (int x = 0; x < info.width; x = x + 8) {
					int dst = word + dstOffset;
					monoData[dst] = 0;
					int mask = 7;
					while (mask >= 0 && i < (srcOffset + binWidthLen)) {
						int colr;
						byte bi = Byte.valueOf((byte) 0);

						// Real pixel bytes remain while loop is below pixelWidthLen. Past that
						// point the padding bytes are skipped instead of read as colour.
						if ((0 == padding) || (loop + padding) < binWidthLen) {

							switch (this.info.bitsPerPixel) {
							case 24:
								int b24 = 0xFF & binData[i++];
								int g24 = 0xFF & binData[i++];
								int r24 = 0xFF & binData[i++];

								// The dithering with simulated halftone effect (gamma 2.2 luminance).
								rgb = Math.pow(Math.pow(r24, 2.2) * 0.222015 + Math.pow(g24, 2.2) * 0.706655
										+ Math.pow(b24, 2.2) * 0.07133, 0.45454545454545453);

								break;
							case 32:
								int b32 = 0xFF & binData[i++];
								int g32 = 0xFF & binData[i++];
								int r32 = 0xFF & binData[i++];
								int a32 = 0xFF & binData[i++];

								bi = new Integer(b32 | g32 | r32 | a32).byteValue();
								break;
							case 16:
								int b16 = 0xFF & binData[i++];
								int g16 = 0xFF & binData[i++];

								bi = new Integer(b16 | g16).byteValue();
								break;
							case 8:
								colr = 0xFF & (new Integer(binData[i++])).byteValue();
								if (colr < 0 && (byte) colr == 0 && (byte) colr == 0 && (byte) colr == 0) {
									bi = Byte.valueOf((byte) 0);
								} else if (colr < 0 && (byte) colr == -1 && (byte) colr == -1 && (byte) colr == -1) {
									bi = Byte.valueOf((byte) -1);
								} else {
									throw new PosException(
											207,
											"The specifed file is either not a bitmap file, or it is an unsupported format.",
											(byte) 0);
								}
								break;
							}
						} else {
							bi = new Integer(255).byteValue();
							i += padding;
						}
						if (info.bitsPerPixel == 24) {
							// Each dither cell value v (0..15) gives a threshold of (v << 4) + 8,
							// from 8 to 248. A dot prints when the luminance is below it, so v = 0
							// prints only near-black and v = 15 prints all but near-white. The
							// cell is picked by output row mod 4 and dot column mod 4, since x + 7
							// - mask is the dot column.
							monoData[dst] |= (((rgb < (matrix[(((info.height - row) % 4) << 2)
									+ ((x - (mask - 7)) % 4)] << 4) + 8)) ? 1
									: 0) << mask;
						} else {
							monoData[dst] |= (((0xFF & bi) < 0xe8) ? 1 : 0) << mask;
						}
						mask--;
						loop += bpp;
					}

					word++;
				}
			}
		} catch (Exception ex) {
			// return the data converted so far
		}

		return monoData;
	}

	private byte[] thresholdBytes(byte[] binData, int binWidthLen) {
		long loop;
		int pixelWidthLen = ((info.width * info.bitsPerPixel) / 8);
		int monoRowLength = ((info.width + 31) / 32) << 2;
		int padding = binWidthLen - pixelWidthLen;

		// Any depth other than 24 yields empty data and bytesPerRow 0.
		if (info.bitsPerPixel != 24) {
			bytesPerRow = 0;
			return new byte[0];
		}
		bytesPerRow = monoRowLength;
		int bpp = info.bitsPerPixel / 8;
		byte[] monoData = new byte[info.height * monoRowLength];

		try {

			int row = 1;
			int word = 0;
			int i = 0;
			int b24;
			int g24;
			int r24;
			int bit;
			// kept from the previous pixel when padding bytes are skipped
			int rgb = 0;
			int mask = 7;
			while (row <= info.height) {
				word = 0;
				int srcOffset = (row - 1) * binWidthLen;
				int dstOffset = (info.height - row) * monoRowLength;
				i = srcOffset;
				loop = 0;

				for (int x = 0; x < info.width; x = x + 8) {

					int dst = word + dstOffset;

					monoData[dst] = 0;

					while (mask >= 0) {

						if ((i < (srcOffset + binWidthLen)))
							;

						else
							break;
						// Real pixel bytes remain while loop is below pixelWidthLen. Past that
						// point the row's padding bytes are skipped and rgb keeps the previous
						// pixel's value.
						if ((0 == padding) || (loop + padding) < binWidthLen) {
							b24 = (0xFF & binData[i++]) * 114;
							g24 = (0xFF & binData[i++]) * 589;
							r24 = (0xFF & binData[i++]) * 299;
							rgb = r24 + b24 + g24;
						} else {
							i += padding;
						}
						// The weights 299 + 589 + 114 add up to 1002, so white is 255510 and
						// 128000 sits near mid-grey. For example, grey 127 gives 127254, which
						// prints, while grey 128 gives 128256, which stays blank.
						if (rgb < 128000) {
							bit = 1;
						} else {
							bit = 0;
						}
						Byte bi = new Integer(bit << mask).byteValue();
						monoData[dst] |= bi;

						mask--;
						loop += bpp;
					}
					word++;
					// The mask restarts for each output byte. It has to be reset here because it
					// is declared outside the loops.
					mask = 7;
				}
				row++;
			}
		} catch (Exception ex) {
			// return the data converted so far
		}

		return monoData;
	}

	private byte[] toGrayscale(byte[] binData, int binWidthLen) {
		int rowIndex;
		int heightIndex = 0;

		int widthIndex = 0;
		int width = info.width;
		int height = info.height;
		int bpp = info.bitsPerPixel / 8;

		if ((info.bitsPerPixel != 24) && (info.bitsPerPixel != 32)) {
			bytesPerRow = 0;
			return null;
		}

		// One byte per dot with no row padding, top line first, so bytesPerRow equals the width.
		byte[] data = new byte[width * height];

		for (heightIndex = 1; heightIndex <= height; heightIndex++) {
			rowIndex = (height - heightIndex) * width;
			int index = (heightIndex - 1) * binWidthLen;

			for (widthIndex = 0; widthIndex < width; widthIndex++) {
				int red = binData[index + 2] & 0xff;
				int green = binData[index + 1] & 0xff;
				int blue = binData[index] & 0xff;

				// The weights sum to about 1, so the grey value stays within 0..255.
				int greyvalue = (int) ((red * 0.298912F) + (green * 0.586611F) + (blue * 0.114478F));
				data[widthIndex + rowIndex] = (byte) greyvalue;

				index += bpp;
			}
		}

		bytesPerRow = width;

		return data;
	}

	/**
	 * Splits the 1-bit image into bands 24 dots high. Each dot column becomes 3 bytes, with the
	 * top dot in the high bit of the first byte.
	 */
	private List buildStrips() throws PosException {
		byte[] stripData;

		int W = info.width;
		int H = info.height;
		int rowBytes = ((W + 31) / 32) << 2;
		List list = new ArrayList();
		int mask = 0x80;
		int value;

		if (null != pixelData) {
			try {
				// at most 2040 dots per line
				int column = (W <= 2040) ? W : 2040;
				int columnByte = ((column + 7) / 8) * 3;
				// For example, W = 100 gives (107 / 8) * 3 = 39, then 39 << 3 = 312 bytes, which
				// holds 104 columns of 3 bytes.
				int stripWidth = columnByte << 3;
				int index;

				for (int loop = 0; loop < H; loop += 24) {
					stripData = new byte[stripWidth];

					for (int i = 0; i < W; i++) {
						if ((i % 8) == 0) {
							mask = 0x80;
						}
						int row = loop; // line

						// Merging the multiple bytes data.
						for (int n = 0; n < 3; n++) {
							value = 0;
							for (int bit = 7; bit >= 0; bit--) {
								index = rowBytes * row + i / 8;
								// Rows past the image bottom stay 0, which pads the last band with
								// blank dots.
								if ((row < H) && (index < pixelData.length)) {
									value += (((pixelData[(index)] & 0xff) & (mask)) == 0 ? (0 << bit) : (1 << bit));
								}
								row++;
							}
							index = (i * 3) + n;
							// Columns beyond 2040 are dropped by this bound.
							if (index < stripData.length) {
								stripData[index] = (byte) value;
							}
						}
						// Moves to the next dot within the current pixelData byte. The mask
						// restarts at 0x80 every 8 columns.
						mask /= 2;

					}

					list.add(stripData);

				}
			} catch (Exception e) {
				throw new PosException(106);
			}
		} else {
			// in case of PixelData is null.
			throw new PosException(106);
		}

		return list;
	}

	/**
	 * bitmap data
	 * 
	 * @return the pixelData
	 */
	public final byte[] getPixelData() {
		return pixelData;
	}

	/**
	 * @return the packedData
	 */
	public final byte[] getPackedData() throws PosException {

		int index;
		// convert picture to bit image..
		if (null == packedData) {
			// Computed once and cached. The output is column-major: for each dot column there is
			// one byte per 8-row band, with the top row in the high bit. Columns and rows are
			// rounded up to multiples of 8, so W = 100 and H = 50 give 13 * 8 * 7 = 728 bytes.
			int W = info.width;
			int H = info.height;
			try {

				int width_loop = (W + 7) / 8;
				int height_loop = (H + 7) / 8;
				int rowBytes = ((W + 31) / 32) << 2; // align to 4 bytes
				int square_size = 8; // bits of one byte column

				int mask_bit = 0;
				String output = null;
				int size = (width_loop * height_loop) * square_size;
				byte[] outData = new byte[size];
				int outIndex = 0;

				// scan to width
				for (int wl = 0; wl < width_loop; wl++) {

					// scan to each bit of the byte
					for (int nbit = 0; nbit < square_size; nbit++) {

						// scan to height
						for (int hl = 0; hl < height_loop; hl++) {

							output = new String("");
							// line offset every bit
							for (int bit = 0; bit < 8; bit++) {
								index = ((hl << 3) * rowBytes) + (bit * rowBytes) + wl;

								// Rows past the end of pixelData add no bit. The zero fill below
								// then leaves them blank in the low bits.
								if (pixelData.length > index) {

									// convert bitmap to bit image
									int p = (pixelData[index]) & 0xff;
									String p2 = Integer.toBinaryString(p);
									index = Integer.parseInt(p2);
									// calc data

									String tmpStr = String.format("%08d", index);

									mask_bit = 0;

									switch (nbit) {
									case 0:
										mask_bit = 0x80;
										break;
									case 1:
										mask_bit = 0x40;
										break;
									case 2:
										mask_bit = 0x20;
										break;
									case 3:
										mask_bit = 0x10;
										break;
									case 4:
										mask_bit = 0x08;
										break;
									case 5:
										mask_bit = 0x04;
										break;
									case 6:
										mask_bit = 0x02;
										break;
									case 7:
										mask_bit = 0x01;
										break;
									}

									if ((p & mask_bit) == mask_bit) {
										output += "1";
									} else {
										output += "0";
									}

								}

							}

							int bitLen = output.length();

							// fill blank for same length..
							int lloop = bitLen;

							while (lloop < 8) {
								output += "0";
								lloop++;
							}
							outData[outIndex] = (byte) Integer.parseInt(output, 2);
							outIndex++;
						}

					}

				}
				packedData = outData;
			} catch (Exception e) {
				e.printStackTrace();
				throw new PosException(106);
			}
		}

		return packedData;
	}

	/**
	 * @return the verticalData
	 */
	public final byte[] getVerticalData() throws PosException {
		byte[] columnData = null;
		int bitValue;
		int index = 0;
		int byteIndex = 0;
		int M = 0;
		int N = 0;

		if (this.verticalData == null) {
			int W = info.width;
			int H = info.height;
			// N is the number of bytes per dot column, with the height rounded up to a multiple of
			// 32 dots. For example, H = 50 gives ((50 + 31) / 32) << 2 = 8 bytes, which is 64
			// dots.
			N = ((H + 31) / 32) << 2;
			M = ((W + 31) / 32);
			try {
				int rowBytes = M << 2; // row length of pixelData in bytes

				if (pixelData != null) {

					int widthBytes = (W + 7) / 8; // width byte count
					int height_loop = ((widthBytes * N)); // result return data
													// buf...
					int size = height_loop << 3;

					columnData = new byte[size];

					// Outside these limits verticalData stays null. Null is then returned, and the
					// work is redone on every call.
					if (widthBytes <= 255 && N <= 48 && height_loop <= 1536) {
						int mask_bit = 0x80;

						for (int x = 0; x < W; x++) {

							int y = 0;

							for (int band = 0; band < N; band++) {

								int columnByte = 0;

								// bit align
								for (int bit = 7; bit >= 0; bit--) {

									index = rowBytes * y + byteIndex;

									if ((y < H) && (index < pixelData.length)) {

										int k = pixelData[index];
										k = k & 0xff;
										bitValue = k & mask_bit;
										bitValue = (bitValue == 0) ? (0 << bit) : (1 << bit);

										columnByte += bitValue;
									}
									y++;
								}

								// Column-major output, N bytes per dot column, with the top dot in
								// the high bit of the first byte.
								index = N * x + band;
								if (index < size) {
									columnData[index] = (byte) columnByte;
								}
							}

							// After 8 dot columns the next source byte of the row is used.
							mask_bit /= 2;
							if (mask_bit <= 0) {
								byteIndex++;
								mask_bit = 0x80;

							}

						}
						verticalData = columnData;
					}

				}
			} catch (Exception e) {
				throw new PosException(106);
			}
		}

		return verticalData;
	}

	/**
	 * @return the strips
	 */
	public final List getStrips() throws PosException {
		// process the bitmap to strip.
		return buildStrips();
	}

	/**
	 * @return the height
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * @return the width
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public final int getBitmapHeight() {
		return info.height;
	}

	/**
	 * This is the row length of pixelData in bytes, and 0 when the conversion was unsupported.
	 */
	public final int getBytesPerRow() {
		return bytesPerRow;
	}
}
