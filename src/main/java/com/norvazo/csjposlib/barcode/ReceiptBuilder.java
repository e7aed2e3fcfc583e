/*
 * Converts receipt text that carries embedded escape markup (ESC followed by '|'), stored bitmaps
 * and barcodes into printer command bytes. All of it is collected in one shared output buffer, and
 * each public build method returns that buffer as a whole. configure and setSettings must run
 * before any build call, because every unit conversion and layout decision reads mapMode, context
 * and settings. In standard mode buildText and parseEscapeSequence write straight to output. The
 * page-mode entry points set pageModeState to 1, so text instead goes line by line into the
 * CommandBuffers in pageBuffers, while pageCellMap tallies the current line's character cells so
 * flushPageSegment can size each line's feed and alignment. printTime adds up context estimates
 * and is read through getPrintTime.
 */
package com.norvazo.csjposlib.barcode;

import com.norvazo.csjposlib.dump.CharacterWidth;
import com.norvazo.csjposlib.core.exception.PosException;
import com.norvazo.csjposlib.printer.port.PrinterPort;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ReceiptBuilder {
	private int mapMode;
	/**
	 * Passed to commands.printRotation at the start of each standard-mode buildText.
	 */
	private int rotation;
	/**
	 * Handed to BarcodeData whenever an R escape is parsed.
	 */
	private String symbologyList;
	/**
	 * Encoding used to turn each printable character into bytes; if the name is not supported,
	 * that character produces no bytes but still counts toward lineCharCount.
	 */
	private String charsetName = "";
	private AbstractPrinter settings;
	private int codePage;
	/**
	 * Created once in the constructor; no method here replaces or clears it, so bytes appended by
	 * earlier build calls stay in it.
	 */
	private CommandBuffer output = null;
	private PrinterCommandSet commands = null;
	private PrintContext context = null;
	/**
	 * Printable characters placed on the current line; a nonzero value means mid-line and changes
	 * how P cuts and rA right-alignment are emitted.
	 */
	private int lineCharCount = 0;
	/**
	 * True after a line break, cut, feed, image or barcode; when false, cuts and images are
	 * preceded by commands.printWithoutFeed.
	 */
	private boolean atLineStart = false;
	/**
	 * 0 left, 1 center, 2 right; set by the cA and rA escapes, cleared at each buildText and by N,
	 * and read when positioning images, barcodes and page-mode lines.
	 */
	private int alignMode = 0;
	/**
	 * Page-mode line spacing in dots, added by flushPageSegment to the feed that closes each line.
	 */
	private int lineSpacing;
	/**
	 * Last width and height multiples sent by hC or vC, so that each of those commands can resend
	 * the other dimension unchanged.
	 */
	private int charWidthMultiple = 0;
	private int charHeightMultiple = 0;
	/**
	 * Page-mode header commands (setup, direction, spacing, print area), emitted ahead of all line
	 * buffers.
	 */
	private CommandBuffer pageModeBuffer = null;
	/**
	 * One CommandBuffer per page-mode line, in print order; the last element is currentBuffer.
	 */
	private List pageBuffers = null;
	/**
	 * Receives page-mode text; its chunk 0 is a feed placeholder that is overwritten with the
	 * line's tallest height once the line is closed.
	 */
	private CommandBuffer currentBuffer = null;
	/**
	 * 1 while a page-mode build runs, which routes text into currentBuffer and pageModeBuffer; 0
	 * routes it to output.
	 */
	private int pageModeState = 0;
	/**
	 * 1 while a print area is defined, so image and barcode positions are taken relative to
	 * printAreaWidth.
	 */
	private int printAreaMode = 0;
	/**
	 * Index in currentBuffer of the position chunk that buildAbsolutePosition may replace for
	 * centered or right-aligned lines.
	 */
	private int pageBufferIndex = 0;
	/**
	 * Running page-mode height in dots: closed line heights plus the heights of bitmaps and
	 * barcodes.
	 */
	private int pageLength = 0;
	/**
	 * Dot advance along the current page-mode line; it wraps once the next character would pass
	 * printAreaWidth.
	 */
	private int columnOffset = 0;
	private int verticalScale;
	private int horizontalScale;
	/**
	 * Widest page-mode line seen, in dots; buildTextBatch uses it as the y size of the print area.
	 */
	private int maxSegmentLength = 0;
	/**
	 * Standard-mode dot advance along the current line.
	 */
	private int lineOffset = 0;
	/**
	 * Line offset at which a mid-line rA placeholder was emitted, plus the width printed after it;
	 * patchPendingWidth turns both into the right-align gap.
	 */
	private int markPosition = 0;
	private int markDelta = 0;
	/**
	 * True while an R escape is handled, so that flushPageSegment closes a line even when it holds
	 * no text cells.
	 */
	private boolean inBarcode = false;
	/**
	 * Print-area length in dots along the print direction: the x size for directions 1 and 3, the
	 * y size otherwise.
	 */
	private int printAreaWidth = 0;
	/**
	 * Index into the comma lists charWidthSpec and fontHeightSpec; changed by the fT escape.
	 */
	private int fontIndex = 0;
	/**
	 * 258 selects the direction bytes 27,84,1 in buildTextBatch; any other value selects 27,84,3.
	 */
	private int batchRotation;
	// page-mode cells: font -> code page -> byte width -> vertical scale -> horizontal scale -> count
	private HashMap pageCellMap;
	/**
	 * Display width of the latest character: CharacterWidth columns for code page 65001, otherwise
	 * 2 for a multi-byte encoding and 1 for a single byte.
	 */
	private int charByteCount;
	/**
	 * Port and flag handed to every BarcodeBuilder this class creates.
	 */
	private PrinterPort link = null;
	private boolean gs1DataBarSupported = false;
	/**
	 * Sum of context.estimatePrintTime results for lines, bytes, cuts, images and barcodes built
	 * so far.
	 */
	private long printTime = 0L;

	/**
	 * Creates the shared output buffer; configure and setSettings must still be called before any
	 * build method.
	 */
	public ReceiptBuilder(PrinterCommandSet commands, PrinterPort link, boolean gs1DataBarSupported) {
		this.commands = commands;
		output = new CommandBuffer();
		this.link = link;
		this.gs1DataBarSupported = gs1DataBarSupported;
	}

	public final void configure(int mapMode, int rotation, String symbologyList, PrintContext context, String charsetName) {
		this.mapMode = mapMode;
		this.rotation = rotation;
		this.symbologyList = symbologyList;
		this.context = context;
		this.charsetName = charsetName;
	}

	public final void setSettings(AbstractPrinter settings) {
		this.settings = settings;
	}

	public final boolean isAtLineStart() {
		return atLineStart;
	}

	/**
	 * Takes one of two paths. When the image is in graphics mode or settings lacks BMP support, it
	 * writes the direction, the print area, the top margin and then either bitmap strips or a
	 * stored-graphics block. Otherwise it delegates to buildWindowedGraphics, which repeats the
	 * window setup for each strip. Any exception becomes PosException 106, and both mode flags are
	 * cleared in finally.
	 */
	public final byte[] buildGraphic(GraphicImage image) throws PosException {
		if (image.graphicsMode || !settings.supportBMP) {
			printAreaMode = 1;
			printAreaWidth = (settings.direction == 1) || (settings.direction == 3) ?
					toDotsWidth(settings.printArea[2]) : toDotsHeight(settings.printArea[3]);

			try {
				byte[] data = null;
				// Maps settings.direction 1 to 4 onto a third byte of 0 to 3; any other direction
				// emits no direction command.
				if (settings.direction == 1) {
					output.append(new byte[]{ 27, 84, 0 });
				} else if (settings.direction == 2) {
					output.append(new byte[]{ 27, 84, 1 });
				} else if (settings.direction == 3) {
					output.append(new byte[]{ 27, 84, 2 });
				} else if (settings.direction == 4) {
					output.append(new byte[]{ 27, 84, 3 });
				}
				int printAreaOriginX = toDotsWidth(settings.printArea[0]);
				int printAreaOriginY = toDotsHeight(settings.printArea[1]);
				int printAreaSizeX = toDotsWidth(settings.printArea[2]);
				int printAreaSizeY = toDotsHeight(settings.printArea[3]);
				// Each coordinate is written as a low byte (value % 256) and then a high byte
				// (value / 256); for example, 600 dots gives 88, 2.
				output.append(new byte[]{ 27, 87, 
						(byte) (printAreaOriginX % 256), (byte) (printAreaOriginX / 256), 
						(byte) (printAreaOriginY % 256), (byte) (printAreaOriginY / 256), 
						(byte) (printAreaSizeX % 256), (byte) (printAreaSizeX / 256), 
						(byte) (printAreaSizeY % 256), (byte) (printAreaSizeY / 256) });
				// A single feed command carries at most 255 dots, so the margin is split up; for
				// example, 600 dots becomes two 255-dot feeds and then one of 90.
				if (settings.verticalPosition > 0) {
					int marginDots = toDotsHeight(settings.verticalPosition);
					int batchCount = marginDots / 255;
					for (int i = 0; i < batchCount; i++) {
						output.append(new byte[] { 27, 74, (byte) 255 });
					}
					output.append(new byte[] { 27, 74, (byte) (marginDots % 255) });
				}
				// The horizontal offset is used only when the image's own alignment does not
				// choose a position.
				int leftOffset = toDotsWidth(settings.offsetX);
				if (!image.graphicsMode) {
					data = buildBitmapStrips(image, leftOffset);
				} else {
					data = buildGraphicsBlock(image, leftOffset);
				}
				if (data != null) {
					output.append(data);
				}
				// Zero-dot feed that closes the graphic.
				output.append(new byte[] { 27, 74, 0 });
			} catch (Exception e) {
				throw new PosException(106, e.getMessage());
			}
			finally {
				pageModeState = 0;
				printAreaMode = 0;
			}

			return output.toByteArray();
		}
		return buildWindowedGraphics(image);
	}

	/**
	 * Sets up page mode and lays out currentBuffer: a feed placeholder at chunk 0, top-margin
	 * feeds, then a position chunk whose index is kept in pageBufferIndex. It then runs buildText,
	 * which closes lines into pageBuffers. Afterwards it patches the last open line and writes the
	 * header followed by every line buffer into output. Exceptions become PosException 106.
	 */
	public final byte[] buildPageModeText(String printData) throws PosException {
		pageModeState = 1;
		printAreaMode = 1;
		verticalScale = 1;
		horizontalScale = 1;
		codePage = settings.codePage;
		fontIndex = settings.fontIndex;
		pageBufferIndex = 0;
		printAreaWidth = (settings.direction == 1) || (settings.direction == 3) ?
				toDotsWidth(settings.printArea[2]) : toDotsHeight(settings.printArea[3]);

		pageModeBuffer = new CommandBuffer();
		currentBuffer = new CommandBuffer();
		// Placeholder feed that is later overwritten with the tallest line height of this line.
		currentBuffer.append(new byte[] { 27, 74, 0 });
		// pageBufferIndex counts the chunks in front of the position chunk appended below; with no
		// margin it ends at 1.
		pageBufferIndex += 1;
		if (settings.verticalPosition > 0) {
			int marginDots = toDotsHeight(settings.verticalPosition);
			int chunkCount = marginDots / 255;
			for (int i = 0; i < chunkCount; i++) {
				currentBuffer.append(new byte[] { 27, 74, (byte) 255 });
				pageBufferIndex += 1;
			}
			currentBuffer.append(new byte[] { 27, 74, (byte) (marginDots % 255) });
			pageBufferIndex += 1;
		}
		int leftOffset = toDotsWidth(settings.offsetX);
		// Initial position: the left offset as low and high bytes, followed by a zero relative
		// move; a centered or right-aligned line gets this chunk replaced.
		currentBuffer.append(new byte[] { 27, 36, (byte) (leftOffset % 256), (byte) (leftOffset / 256), 27, 92, 0, 0 });

		pageBuffers = new ArrayList();
		pageBuffers.add(currentBuffer);
		try {
			// A fresh cell map, so only characters of this job affect the line heights.
			pageCellMap = new HashMap();
			lineSpacing = toDotsHeight(settings.lineSpacing);
			buildText(printData, true);
			int lineSpacingDots = toDotsHeight(settings.lineSpacing);
			int[] heights = AbstractPrinter.parseIntList(settings.fontHeightSpec);
			AbstractPrinter.parseIntList(settings.fontSpec);
			int unitHeight = 24;
			int largestBox = 1;
			int tallestLine = 1;
			// Finds the tallest line as the maximum of font height times vertical scale over all
			// recorded cells; for example, a font of height 24 at vertical scale 2 gives 48, which
			// beats a font of height 30 at scale 1.
			for (Iterator fonts = pageCellMap.keySet().iterator(); fonts.hasNext();) {
				Integer font = (Integer) fonts.next();
				HashMap byCodePage = (HashMap) pageCellMap.get(font);
				for (Iterator pages = byCodePage.keySet().iterator(); pages.hasNext();) {
					HashMap byWidth = (HashMap) byCodePage.get(pages.next());
					for (Iterator widths = byWidth.keySet().iterator(); widths.hasNext();) {
						HashMap byVertical = (HashMap) byWidth.get(widths.next());
						for (Iterator verticals = byVertical.keySet().iterator(); verticals.hasNext();) {
							Integer vertical = (Integer) verticals.next();
							// Cell keys are font indexes, used here directly as positions in the
							// parsed fontHeightSpec list.
							int height = heights[font.intValue()];
							if (tallestLine < height * vertical.intValue()) {
								tallestLine = vertical.intValue() * height;
								largestBox = vertical;
								unitHeight = height;
							}
						}
					}
				}
			}
			currentBuffer.chunks.set(0, new byte[] { 27, 74, (byte) (tallestLine) });

			// The last line was never closed by flushPageSegment, so its alignment position is
			// applied here from its columnOffset.
			byte[] extra = buildAbsolutePosition(columnOffset);
			if (extra != null) {
				currentBuffer.chunks.set(pageBufferIndex, extra);
			}
			if (settings.direction == 1) {
				pageModeBuffer.append(new byte[] { 27, 84, 0 });
			} else if (settings.direction == 2) {
				pageModeBuffer.append(new byte[] { 27, 84, 1 });
			} else if (settings.direction == 3) {
				pageModeBuffer.append(new byte[] { 27, 84, 2 });
			} else if (settings.direction == 4) {
				pageModeBuffer.append(new byte[] { 27, 84, 3 });
			}
			// The header is built after the text so that it can follow the setup commands
			// buildText already put into pageModeBuffer.
			pageModeBuffer.append(new byte[] { 27, 51, (byte) lineSpacingDots });
			int printAreaOriginX = toDotsWidth(settings.printArea[0]);
			int printAreaOriginY = toDotsHeight(settings.printArea[1]);
			int printAreaSizeX = toDotsWidth(settings.printArea[2]);
			int printAreaSizeY = toDotsHeight(settings.printArea[3]);
			pageModeBuffer.append(new byte[] { 27, 87, 
					(byte) (printAreaOriginX % 256), (byte) (printAreaOriginX / 256), 
					(byte) (printAreaOriginY % 256), (byte) (printAreaOriginY / 256), 
					(byte) (printAreaSizeX % 256), (byte) (printAreaSizeX / 256), 
					(byte) (printAreaSizeY % 256), (byte) (printAreaSizeY / 256) });
			output.append(pageModeBuffer.toByteArray());
			// Emits the lines in order and leaves currentBuffer on the last one.
			for (int i = 0; i < pageBuffers.size(); i++) {
				CommandBuffer pageBuffer = (CommandBuffer) pageBuffers.get(i);
				currentBuffer = pageBuffer;
				if (pageBuffer != null) {
					output.append(pageBuffer.toByteArray());
				}
			}
			output.append(new byte[] { 27, 74, 0 });
		} catch (Exception e) {
			throw new PosException(106, e.getMessage());
		}
		finally {
			pageModeState = 0;
			printAreaMode = 0;
		}
		return output.toByteArray();
	}

	/**
	 * Converts one text block. firstPart sets the initial atLineStart. The method first emits
	 * setup: a pending printWithoutFeed if settings.dirty (standard mode only), then rotation, the
	 * init sequence, the blank block and the setup header. In page mode the setup goes to
	 * pageModeBuffer instead of output. It then walks the characters, handling line breaks, tabs,
	 * logo markers, escape sequences and printable characters, and finally adds a byte-count time
	 * estimate.
	 */
	public final byte[] buildText(String printData, boolean firstPart) throws PosException {
		alignMode = 0;
		atLineStart = firstPart;
		int paperWidthDots = toDotsWidth(settings.paperWidth);
		StringBuffer text = new StringBuffer(printData);

		// The dirty flag is cleared even in page mode, where no command is emitted for it.
		if (settings.dirty) {
			settings.dirty = false;
			if (pageModeState == 0) {
				output.append(commands.printWithoutFeed());
			}
		}
		if (pageModeState == 0) {
			fontIndex = settings.fontIndex;
		}
		if (pageModeState == 0) {
			output.append(commands.printRotation(this.rotation));
		}
		if (pageModeState == 0) {
			output.append(buildInitSequence());
		} else {
			pageModeBuffer.append(buildInitSequence());
		}
		byte[] blankLine = buildBlankBlock();
		if (pageModeState == 0) {
			output.append(blankLine);
		} else {
			pageModeBuffer.append(blankLine);
		}
		if (pageModeState == 0) {
			output.append(buildSetupHeader());
		} else {
			pageModeBuffer.append(buildSetupHeader());
		}
		
		int byteCountToAdd = 0;
		int textLength = text.length();
		horizontalScale = 1;
		verticalScale = 1;
		// textLength is re-read whenever a logo is inserted, because the buffer grows while it is
		// being walked.
		for (int s = 0; s < textLength; s++) {
			char ch = text.charAt(s);
			int unicode = text.codePointAt(s);
			
			if (ch == '\n') {
				// A second consecutive newline in page mode leaves a line with no cells, which
				// flushPageSegment will not close; the raw newline added here is what advances the
				// paper for that blank line.
				if ((pageModeState == 1) && (s > 0) && (text.charAt(s - 1) == '\n')) {
					currentBuffer.append('\n');
				}
				if (pageModeState == 0) {
					// The right-align placeholder must be patched before the newline is written,
					// while it is still the last placeholder in output.
					patchPendingWidth();
					output.append("\n");
				}
				else {
					flushPageSegment();
				}

				this.lineCharCount = 0;
				this.lineOffset = 0;
				// A newline followed by a carriage return is treated as one break.
				if ((s < (textLength - 1))
						&& (text.charAt(s + 1) == '\r')) {
					s++;
				}
				this.atLineStart = true;
				printTime += context.estimatePrintTime(2, 1);
				continue;
			}
			
			if (ch == '\r') {
				// A carriage return breaks only a line that holds text and is not directly
				// followed by a newline; in a CR LF pair the newline does the break.
				if ((lineCharCount != 0)
						&& ((s >= textLength - 1) || (text.charAt(s + 1) != '\n'))) {

					if (pageModeState == 0) {
						output.append("\n");
					}
					else {
						currentBuffer.append("\n");
					}
					if (pageModeState == 0) {
						output.append(buildInitSequence());
					} else {
						// After the break the init sequence resets size, alignment and styles for
						// the new line.
						currentBuffer.append(buildInitSequence());
					}
					lineCharCount = 0;
					lineOffset = 0;
				}
				atLineStart = true;
				continue;
			}
			
			if (ch == '\t') {
				// Advances to the next multiple of eight character widths; for example, with width
				// 12 the stop spacing is 96, so an offset of 100 moves to 192.
				int charWidth = AbstractPrinter.parseIntList(settings.charWidthSpec)[fontIndex];
				if (pageModeState == 0) {
					lineOffset = (((lineOffset / (charWidth << 3)) + 1) * charWidth << 3);
					output.append("\t");
				}
				else {
					columnOffset = (((columnOffset / (charWidth << 3)) + 1) * charWidth << 3);
					currentBuffer.append("\t");
				}
				byteCountToAdd += 8;
			}
			else {
				// The logo text is inserted right after the four-character marker, and only the
				// marker is skipped, so the logo is then parsed like ordinary input, including any
				// escapes inside it.
				if (text.toString().startsWith("\u001b|tL", s)) {
					text.insert(s + 4, context.topLogo.toString());
					textLength = text.length();
					s += 3;
				}
				else {
					if (text.toString().startsWith("\u001b|bL", s)) {
						text.insert(s + 4, context.bottomLogo.toString());
						textLength = text.length();
						s += 3;
					}
					else if (text.toString().startsWith("\u001b|", s)) {
						// parseEscapeSequence starts after the two prefix characters and reports
						// in step[0] the characters it consumed counting the '|'; the loop
						// increment covers the ESC, so for the four characters of ESC, '|', 'b',
						// 'C' the step is 3.
						int[] step = new int[1];

						if (pageModeState == 0) {
							output.append(parseEscapeSequence(text.toString(), s + 2, step));
						} else {
							currentBuffer.append(parseEscapeSequence(text.toString(), s + 2, step));
						}
						s += step[0];
					} else {
						int charWidth = AbstractPrinter.parseIntList(settings.charWidthSpec)[fontIndex];
						try {
							// Formatting the code point as one character keeps a surrogate pair
							// together; s then skips the pair's second char.
							byte[] characterBytes = String.format("%c", new Object[] { Integer.valueOf(unicode) }).getBytes(charsetName);
							s += (Character.charCount(unicode) - 1);
							if (settings.codePage == 65001) {
								charByteCount = CharacterWidth.columns(characterBytes);
							} else {
								if (characterBytes.length > 1) {
									charByteCount = 2;
								}
								else {
									charByteCount = 1;
								}
							}
							// Any character wider than one column is counted at twice the font's
							// character width.
							if (charByteCount != 1) {
								charWidth <<= 1;
							}
							if (pageModeState == 1) {
								// Wrap test for page mode: with printAreaWidth 512 and offset 500,
								// a 12-dot character still fits (512 is not greater than 512),
								// while a 13-dot one closes the line and starts the next at 13.
								if (columnOffset + charWidth * horizontalScale > printAreaWidth) {
									flushPageSegment();
									columnOffset = (charWidth * horizontalScale);
								} else {
									columnOffset += charWidth * horizontalScale;
								}
								// Increments the count of characters under the key path font, code
								// page, byte width, vertical scale, horizontal scale, creating
								// each missing map level along the way.
								int byteWidth = charByteCount;
								try {
									new HashMap();
									HashMap cellByWidth = new HashMap();
									HashMap cellByVertical = new HashMap();
									HashMap oneCell = new HashMap();
									HashMap byCodePage = (HashMap) pageCellMap.get(fontIndex);
									if (byCodePage == null) {
										oneCell.put(horizontalScale, 1);
										cellByVertical.put(verticalScale, oneCell);
										cellByWidth.put(byteWidth, cellByVertical);
										HashMap cellByCodePage = new HashMap();
										cellByCodePage.put(codePage, cellByWidth);
										pageCellMap.put(fontIndex, cellByCodePage);
									}
									else {
										HashMap byWidth = (HashMap) byCodePage.get(codePage);
										if (byWidth == null) {
											oneCell.put(horizontalScale, 1);
											cellByVertical.put(verticalScale, oneCell);
											HashMap newByWidth = new HashMap();
											newByWidth.put(byteWidth, cellByVertical);
											byCodePage.put(codePage, newByWidth);
										}
										else {
											HashMap byVertical = (HashMap) byWidth.get(byteWidth);
											if (byVertical == null) {
												oneCell.put(horizontalScale, 1);
												HashMap newVertical = new HashMap();
												newVertical.put(verticalScale, oneCell);
												byWidth.put(byteWidth, newVertical);
												byCodePage.put(codePage, byWidth);
											}
											else {
												HashMap byHorizontal = (HashMap) byVertical.get(verticalScale);
												if (byHorizontal == null) {
													HashMap newHorizontal = new HashMap();
													newHorizontal.put(horizontalScale, 1);
													byVertical.put(verticalScale, newHorizontal);
													byWidth.put(byteWidth, byVertical);
													byCodePage.put(codePage, byWidth);
												}
												else {
													Integer rows = (Integer) byHorizontal.get(horizontalScale);
													if (rows == null) {
														byHorizontal.put(horizontalScale, 1);
													}
													else {
														byHorizontal.put(horizontalScale, rows.intValue() + 1);
													}
													byVertical.put(verticalScale, byHorizontal);
													byWidth.put(byteWidth, byVertical);
													byCodePage.put(codePage, byWidth);
												}
											}
										}
										pageCellMap.put(fontIndex, byCodePage);
									}

								}
								catch(Exception e) {
									throw new PosException(106, e.getMessage());
								}
							} else {
								lineOffset += charWidth * horizontalScale;
								// Text that reaches the paper width is costed as one more printed
								// line.
								if (lineOffset >= paperWidthDots) {
									printTime += context.estimatePrintTime(2, 1);
								}
								// Falling back behind the mark, for example after a break, drops
								// the pending right-align measure.
								if (lineOffset < markPosition) {
									markPosition = 0;
									markDelta = 0;
								}
								// While a right-align mark is pending, the width of each later
								// character is added to markDelta.
								if (markPosition > 0) {
									markDelta += charWidth * horizontalScale;
								}
							}
							for (int i = 0; i < characterBytes.length; i++) {
								// Counts encoded bytes for the time estimate at the end of the
								// method.
								byteCountToAdd++;
								if (pageModeState == 0) {
									output.append(characterBytes[i]);
								} else {
									currentBuffer.append(characterBytes[i]);
								}
							}
						} catch (UnsupportedEncodingException e) {}
						lineCharCount += 1;
						atLineStart = false;
					}
				}
			}
		}
		if (lineCharCount != 0) {
			lineCharCount = 0;
		}
		// Adds the byte-based estimate for everything printed in this call.
		printTime += context.estimatePrintTime(1, byteCountToAdd);
		
		return output.toByteArray();
	}

	/**
	 * Builds one rotated page-mode job from a list of maps. Each entry holds "PrintData" (a
	 * String) and "RecLineSpacing" (an Integer converted to dots for lineSpacing). Every entry
	 * with non-empty data runs through buildText into the shared pageBuffers. The header, the line
	 * buffers, a zero feed and a closing 12 byte are then written. Exceptions become PosException
	 * 106.
	 */
	public final byte[] buildTextBatch(List pageEntries, int batchRotation) throws PosException {
		pageModeState = 1;
		verticalScale = 1;
		horizontalScale = 1;
		codePage = settings.codePage;
		fontIndex = settings.fontIndex;
		this.batchRotation = batchRotation;
		pageModeBuffer = new CommandBuffer();

		currentBuffer = new CommandBuffer();
		currentBuffer.append(new byte[] { 27, 74, 0 });
		pageBuffers = new ArrayList();
		pageBuffers.add(currentBuffer);
		try {
			pageCellMap = new HashMap();
			String printData = "";
			String onlyEntryData = "";
			for (int i = 0; i < pageEntries.size(); i++) {
				Map entry = (Map) pageEntries.get(i);
				String entryData = (String) entry.get("PrintData");
				if ((i == 0) && (pageEntries.size() == 1)) {
					onlyEntryData = entryData;
				}
				lineSpacing = toDotsHeight(((Integer) entry.get("RecLineSpacing")).intValue());

				if ((entryData != null) && (!entryData.equals(""))) {
					buildText(entryData, true);
					printData = "";
				}
			}
			// Output is skipped only when the list holds exactly one entry and its PrintData is
			// empty; an empty list still yields a header and the closing bytes.
			if ((pageBuffers.size() > 0) && (printData.equals(""))
					&& ((pageEntries.size() != 1) || (onlyEntryData.length() > 0))) {
				int lineSpacingDots = toDotsHeight(settings.lineSpacing);
				int[] heights = AbstractPrinter.parseIntList(settings.fontHeightSpec);
				AbstractPrinter.parseIntList(settings.fontSpec);
				int bestLine = 24;
				int tallestLine = 1;
				int bestUnit = 1;
				for (Iterator fonts = pageCellMap.keySet().iterator(); fonts.hasNext();) {
					Integer font = (Integer) fonts.next();
					HashMap byCodePage = (HashMap) pageCellMap.get(font);
					for (Iterator pages = byCodePage.keySet().iterator(); pages.hasNext();) {
						HashMap byWidth = (HashMap) byCodePage.get(pages.next());
						for (Iterator widths = byWidth.keySet().iterator(); widths.hasNext();) {
							HashMap byVertical = (HashMap) byWidth.get(widths.next());
							for (Iterator verticals = byVertical.keySet().iterator(); verticals.hasNext();) {
								Integer vertical = (Integer) verticals.next();
								int height = heights[font.intValue()];
								if (tallestLine < height * vertical.intValue()) {
									tallestLine = height * vertical.intValue();
									bestUnit = vertical;
									bestLine = height;
								}
							}
						}
					}
				}
				pageLength += tallestLine;
				// The last, unclosed line may be the widest one.
				if (maxSegmentLength < columnOffset) {
					maxSegmentLength = columnOffset;
				}

				// With no recorded cells there is no height to apply, so the placeholder feed is
				// removed instead of set.
				if (pageCellMap.size() > 0) {
					currentBuffer.chunks.set(0, new byte[] { 27, 74, (byte) (tallestLine) });
				} else {
					currentBuffer.chunks.remove(0);
				}
				pageModeBuffer.append(new byte[] { 27, 76 });
				pageModeBuffer.append(new byte[] { 24 });
				// The direction comes from batchRotation here, not from settings.direction.
				if (this.batchRotation == 258) {
					pageModeBuffer.append(new byte[] { 27, 84, 1 });
				} else {
					pageModeBuffer.append(new byte[] { 27, 84, 3 });
				}
				pageModeBuffer.append(new byte[] { 27, 51, (byte) lineSpacingDots });
				int receiptWidth = toDotsWidth(settings.paperWidth);
				// Print area with origin 0,0, an x size equal to the paper width and a y size
				// equal to the widest line, each split into low and high bytes.
				pageModeBuffer.append(new byte[] { 27, 87, 0, 0, 0, 0, (byte) (receiptWidth % 256), (byte) (receiptWidth / 256), (byte) (maxSegmentLength % 256), (byte) (maxSegmentLength / 256) });
				output.append(pageModeBuffer.toByteArray());
				for (int i = 0; i < pageBuffers.size(); i++) {
					CommandBuffer pageBuffer = (CommandBuffer) pageBuffers.get(i);
					currentBuffer = pageBuffer;
					if (pageBuffer != null) {
						output.append(pageBuffer.toByteArray());
					}
				}
				output.append(new byte[] { 27, 74, 0 });

				output.append(new byte[] { 12 });
			}
		}
		catch(Exception e) {
			throw new PosException(106, e.getMessage());
		}
		finally {
			// Only pageModeState is reset, because this method never sets printAreaMode.
			pageModeState = 0;
		}
		return output.toByteArray();
	}

	/**
	 * Places already-encoded barcode bytes inside a print area. It emits the direction, the area,
	 * the top margin, an extra feed when the barcode height exceeds baseSpacing, and one more feed
	 * when textPosition is -12. The barcode then starts at a horizontal position chosen from
	 * alignment. Exceptions become PosException 106.
	 */
	public final byte[] buildPageModeBarcode(byte[] barcodeData, int height, int width, int alignment, int textPosition) throws PosException {
		printAreaMode = 1;
		printAreaWidth = (settings.direction == 1) || (settings.direction == 3) ?
				toDotsWidth(settings.printArea[2]) : toDotsHeight(settings.printArea[3]);
		try {
			if (settings.direction == 1) {
				output.append(new byte[] { 27, 84, 0 });
			} else if (settings.direction == 2) {
				output.append(new byte[] { 27, 84, 1 });
			} else if (settings.direction == 3) {
				output.append(new byte[] { 27, 84, 2 });
			} else if (settings.direction == 4) {
				output.append(new byte[] { 27, 84, 3 });
			}
			int printAreaOriginX = toDotsWidth(settings.printArea[0]);
			int printAreaOriginY = toDotsHeight(settings.printArea[1]);
			int printAreaSizeX = toDotsWidth(settings.printArea[2]);
			int printAreaSizeY = toDotsHeight(settings.printArea[3]);
			output.append(new byte[] { 27, 87, 
					(byte) (printAreaOriginX % 256), (byte) (printAreaOriginX / 256), 
					(byte) (printAreaOriginY % 256), (byte) (printAreaOriginY / 256), 
					(byte) (printAreaSizeX % 256), (byte) (printAreaSizeX / 256), 
					(byte) (printAreaSizeY % 256), (byte) (printAreaSizeY / 256) });
			if (settings.verticalPosition > 0) {
				int marginDots = toDotsHeight(settings.verticalPosition);
				int fullFeeds = marginDots / 255;
				for (int i = 0; i < fullFeeds; i++) {
					output.append(new byte[] { 27, 74, (byte) 255 });
				}
				output.append(new byte[] { 27, 74, (byte) (marginDots % 255) });
			}

			// For example, a height of 80 dots with a base spacing of 30 gives a 50-dot feed; zero
			// or less emits nothing.
			int extraFeed = toDotsHeight(height) - toDotsHeight(settings.baseSpacing);
			if (extraFeed > 0) {
				output.append(new byte[] { 27, 74, (byte) extraFeed });
			}
			if (textPosition == -12) {
				int textAboveFeed = toDotsHeight(settings.baseSpacing) + 6;
				output.append(new byte[] { 27, 74, (byte) textAboveFeed });
			}
			
			// the fourth argument is the position, the third the barcode width
			int finalPrintStart = 0;
			// -2 centers and -3 right-aligns within printAreaWidth; for example, 576 and 200 give
			// 188 when centered. A positive alignment is converted to dots, and zero or less falls
			// back to settings.offsetX.
			if (alignment == -2) {
				finalPrintStart = (printAreaWidth - width) / 2;
			} else if (alignment == -3) {
				finalPrintStart = printAreaWidth - width;
			} else {
				finalPrintStart = toDotsWidth(alignment <= 0 ? settings.offsetX : alignment);
			}
			// A start of 0 emits no position command at all.
			if (finalPrintStart != 0) {
				output.append(new byte[] { 27, 36, (byte) (finalPrintStart % 256), (byte) (finalPrintStart / 256), 27, 92, 0, 0 });
			}
			
			output.append(barcodeData);
			
			output.append(new byte[] { 27, 74, 0 });
		} catch (Exception e) {
			throw new PosException(106, e.getMessage());
		}
		finally {
			pageModeState = 0;
			printAreaMode = 0;
		}
		return output.toByteArray();
	}

	public final long getPrintTime() {
		return printTime;
	}

	/**
	 * Both conversions pass mapMode and a factor of 1 to context, turning configured units into
	 * dots.
	 */
	private int toDotsHeight(int value) {
		return context.convertVertical(mapMode, 1, value);
	}

	private int toDotsWidth(int value) {
		return context.convertHorizontal(mapMode, 1, value);
	}

	/**
	 * Builds one raster image from the converter's vertical data; it returns null when there is no
	 * data or the converter throws.
	 */
	private byte[] buildRasterBitmap(GraphicImage image, int leftOffset) {
		int imageWidth = image.width;
		int imageHeight = image.height;

		// Width in bytes, rounded up; for example, 100 pixels gives 13.
		int bytesPerRow = (imageWidth + 7) / 8;
		// Height rounded up to a multiple of 32 dots, expressed in bytes; for example, a height of
		// 50 gives 8 bytes, which is 64 dots.
		int targetRowBytes = ((imageHeight + 31) / 32) << 2;
		int scale = context.getYScale();
		int scaledWidth = image.width * scale;

		byte[] bitmapData = null;
		try {
			bitmapData = image.converter.getVerticalData();
			if (bitmapData == null) {
				return null;
			}
		} catch (PosException e) {
			return null;
		}

		CommandBuffer buffer = new CommandBuffer();

		buffer.append(new byte[] { 29, 42, (byte) bytesPerRow, (byte) targetRowBytes });
		buffer.append(bitmapData);

		// The feed covers the padded height minus (baseSpacing - 3) dots and is split into 255-dot
		// feeds plus a remainder.
		int feedDots = (targetRowBytes << 3) - (toDotsHeight(settings.baseSpacing) - 3);
		int batchCount = feedDots / 255;
		for (int i = 0; i < batchCount; i++) {
			buffer.append(new byte[] { 27, 74, (byte) 255 });
		}

		buffer.append(new byte[] { 27, 74, (byte) (feedDots % 255) });

		// Positioning in print-area mode follows the same order in every image builder: centered
		// or right alignMode wins, then an image alignment of -2 or -3, then leftOffset for zero
		// or negative values, while a positive alignment is used as a dot position.
		if (printAreaMode == 1) {
			int positionFrom = image.alignment;
			if (alignMode == 1) {
				positionFrom = (printAreaWidth - scaledWidth) / 2;
			} else if (alignMode == 2) {
				positionFrom = printAreaWidth - scaledWidth;
			} else if (positionFrom == -2) {
				positionFrom = (printAreaWidth - scaledWidth) / 2;
			} else if (positionFrom == -3) {
				positionFrom = printAreaWidth - scaledWidth;
			} else if (positionFrom <= 0) {
				positionFrom = leftOffset;
			}
			if (positionFrom != 0) {
				buffer.append(new byte[] { 27, 36, (byte) (positionFrom % 256), (byte) (positionFrom / 256), 27, 92, 0, 0 });
			}
		}

		buffer.append(new byte[] { 29, 47, 0 });

		buffer.append(new byte[] { 29, 76, 0, 0 });

		return buffer.toByteArray();
	}

	/**
	 * Writes the direction and print area into a separate buffer that buildBitmapStripsAt repeats
	 * in front of every strip, starting at the configured vertical position; the result is
	 * appended to output and a zero feed follows.
	 */
	private byte[] buildWindowedGraphics(GraphicImage image) throws PosException {
		CommandBuffer buffer = new CommandBuffer();
		printAreaMode = 1;
		printAreaWidth = (settings.direction == 1) || (settings.direction == 3) ?
				toDotsWidth(settings.printArea[2]) : toDotsHeight(settings.printArea[3]);
		try {
			if (settings.direction == 1) {
				buffer.append(new byte[] { 27, 84, 0 });
			} else if (settings.direction == 2) {
				buffer.append(new byte[] { 27, 84, 1 });
			} else if (settings.direction == 3) {
				buffer.append(new byte[] { 27, 84, 2 });
			} else if (settings.direction == 4) {
				buffer.append(new byte[] { 27, 84, 3 });
			}
			int printAreaOriginX = toDotsWidth(settings.printArea[0]);
			int printAreaOriginY = toDotsHeight(settings.printArea[1]);
			int printAreaSizeX = toDotsWidth(settings.printArea[2]);
			int printAreaSizeY = toDotsHeight(settings.printArea[3]);
			buffer.append(new byte[] { 27, 87, 
					(byte) (printAreaOriginX % 256), (byte) (printAreaOriginX / 256), 
					(byte) (printAreaOriginY % 256), (byte) (printAreaOriginY / 256), 
					(byte) (printAreaSizeX % 256), (byte) (printAreaSizeX / 256), 
					(byte) (printAreaSizeY % 256), (byte) (printAreaSizeY / 256) });

			byte[] pixels = buildBitmapStripsAt(image, toDotsWidth(settings.offsetX), toDotsHeight(settings.verticalPosition), buffer);
			if (pixels != null) {
				output.append(pixels);
			}
			output.append(new byte[] { 27, 74, 0 });
		} catch (Exception e) {
			throw new PosException(106, e.getMessage());
		}
		finally {
			pageModeState = 0;
			printAreaMode = 0;
		}
		return output.toByteArray();
	}

	/**
	 * Emits the converter's strips as 24-dot-tall bitmaps, each followed by a feed, an optional
	 * position and a print command; it returns null when the converter throws or gives no strips.
	 */
	private byte[] buildBitmapStrips(GraphicImage image, int leftOffset) {
		int scale = context.getYScale();
		int scaledWidth = image.width * scale;

		List strips = null;
		try {
			strips = image.converter.getStrips();
		} catch (PosException e) {
			return null;
		}

		int positionFrom = 0;
		if (printAreaMode == 1) {
			positionFrom = image.alignment;
			if (alignMode == 1) {
				positionFrom = (printAreaWidth - scaledWidth) / 2;
			} else if (alignMode == 2) {
				positionFrom = printAreaWidth - scaledWidth;
			} else if (positionFrom == -2) {
				positionFrom = (printAreaWidth - scaledWidth) / 2;
			} else if (positionFrom == -3) {
				positionFrom = printAreaWidth - scaledWidth;
			} else if (positionFrom <= 0) {
				positionFrom = leftOffset;
			}
		}

		if (strips != null) {
			CommandBuffer buffer = new CommandBuffer();

			// Only the first strip's feed is reduced by baseSpacing - 3; for example, a base
			// spacing of 10 dots gives 17, and later strips feed a full 24.
			int feedDots = 24 - (toDotsHeight(settings.baseSpacing) - 3);

			for (int i = 0; i < strips.size(); i++) {
				byte[] strip = (byte[]) strips.get(i);

				// The third byte is the strip length divided by 24.
				buffer.append(new byte[] { 29, 42, (byte) (strip.length / 24), 3 });
				buffer.append(strip);

				if (i == 0)
					buffer.append(new byte[] { 27, 74, (byte) feedDots });
				else {
					buffer.append(new byte[] { 27, 74, 24 });
				}
				if (positionFrom != 0) {
					buffer.append(new byte[] { 27, 36, (byte) (positionFrom % 256), (byte) (positionFrom / 256), 27, 92, 0, 0 });
				}

				buffer.append(new byte[] { 29, 47, 0 });
			}

			buffer.append(new byte[] { 29, 76, 0, 0 });

			return buffer.toByteArray();
		}

		return null;
	}

	/**
	 * Like buildBitmapStrips, but it re-sends the window header from imageBuffer before each strip
	 * and feeds from the top to that strip's row, stopping once the row passes the print-area
	 * height.
	 */
	private byte[] buildBitmapStripsAt(GraphicImage image, int leftOffset, int row, CommandBuffer imageBuffer) {
		int scale = context.getYScale();
		int scaledWidth = image.width * scale;
		// The height is the axis across the print direction: the y size for directions 1 and 3,
		// the x size otherwise.
		int printAreaHeight = (settings.direction != 1) && (settings.direction != 3) ? toDotsWidth(settings.printArea[2]) : toDotsHeight(settings.printArea[3]);
		List strips = null;
		try {
			strips = image.converter.getStrips();
		} catch (PosException e) {
			return null;
		}
		int column = 0;
		if (printAreaMode == 1) {
			column = image.alignment;
			if (alignMode == 1) {
				column = (printAreaWidth - scaledWidth) / 2;
			} else if (alignMode == 2) {
				column = printAreaWidth - scaledWidth;
			} else if (column == -2) {
				column = (printAreaWidth - scaledWidth) / 2;
			} else if (column == -3) {
				column = printAreaWidth - scaledWidth;
			} else if (column <= 0) {
				column = leftOffset;
			}
		 }
		
		if (strips != null) {
			CommandBuffer buffer = new CommandBuffer();

			int factor = 24;
			int stripFeed = 24 - (toDotsHeight(settings.baseSpacing) - 3);
			
			// each strip is emitted with its own window setup until the rows pass the print area
			for (int i = 0; i < strips.size(); i++) {
				// With row starting at 0 and a height of 100, strips go at rows 0, 24, 48, 72 and
				// 96, and the strip that would start at 120 is dropped along with all later
				// strips.
				if (row > printAreaHeight) {
					break;
				}
				else {
					buffer.append(imageBuffer.toByteArray());
					if (row > 0) {
						// Feeds down to the current row in 255-dot pieces plus a remainder.
						int fullFeeds = row / 255;
						for (int m = 0; m < fullFeeds; m++) {
							buffer.append(new byte[] { 27, 74, (byte) 255 });
						}
						buffer.append(new byte[] { 27, 74, (byte) (row % 255) });
					}
					byte[] bitmap = (byte[]) strips.get(i);
					buffer.append(new byte[] { 29, 42, (byte) (bitmap.length / 24), 3 });
					buffer.append(bitmap);
					buffer.append(new byte[] { 27, 74, (byte) stripFeed });
					if (column != 0) {
						buffer.append(new byte[] { 27, 36, (byte) (column % 256), (byte) (column / 256), 27, 92, 0, 0 });
					}

					buffer.append(new byte[] { 29, 47, 0 });
					row += factor;
				}
			}
			buffer.append(new byte[] { 29, 76, 0, 0 });

			return buffer.toByteArray();
		}

		return null;
	}

	/**
	 * Stores the image as a graphics block and prints it. It returns null when there is no
	 * graphics object, no data, or a store command longer than 393216 bytes; the exception thrown
	 * for the oversize case is caught by the same try.
	 */
	private byte[] buildGraphicsBlock(GraphicImage image, int leftOffset) {
		int imageWidth = image.width;
		int imageHeight = image.height;
		int scale = context.getYScale();
		int scaledWidth = image.width * scale;

		byte[] data = null;
		try {
			if (image.graphics != null) {
				data = image.graphics.buildStoreCommand(0, false);
				if (data.length > 393216) {
					throw new PosException(114, 206);
				}

			}

			if (data == null) {
				return null;
			}
		} catch (PosException e) {
			return null;
		} 

		CommandBuffer buffer = new CommandBuffer();

		buffer.append(new byte[] { 29, 40, 76, 5, 0, 48, 81, 67, 76, 82 });

		buffer.append(data);

		// Images shorter than 21 dots are fed as 21 dots high, and the difference is taken back
		// after printing.
		if (imageHeight < 21) {
			imageHeight = 21;
		}
		int spacingDots = toDotsHeight(settings.baseSpacing) - 3;
		int feedDots = imageHeight - spacingDots;
		int batchCount = feedDots / 255;
		for (int i = 0; i < batchCount; i++) {
			buffer.append(new byte[] { 27, 74, (byte) 255 });
		}

		buffer.append(new byte[] { 27, 74, (byte) (feedDots % 255) });

		if (printAreaMode == 1) {
			int positionFrom = image.alignment;
			if (alignMode == 1) {
				positionFrom = (printAreaWidth - scaledWidth) / 2;
			} else if (alignMode == 2) {
				positionFrom = printAreaWidth - scaledWidth;
			} else if (positionFrom == -2) {
				positionFrom = (printAreaWidth - scaledWidth) / 2;
			} else if (positionFrom == -3) {
				positionFrom = printAreaWidth - scaledWidth;
			} else if (positionFrom <= 0) {
				positionFrom = leftOffset;
			}
			if (positionFrom != 0) {
				buffer.append(new byte[] { 27, 36, (byte) (positionFrom % 256), (byte) (positionFrom / 256), 27, 92, 0, 0 });
			}
		}

		buffer.append(new byte[] { 29, 40, 76, 6, 0, 48, 85, 48, 48, 1, 1 });

		// Corrects for the padding; for example, a 10-dot image with a base spacing of 10 gives
		// spacingDots 7 - 11 = -4, emitted as 29,92,252,255, a negative two-byte move whose low
		// byte is value + 256 and whose high byte is 255.
		spacingDots -= imageHeight - image.height;
		if (spacingDots > 0) {
			buffer.append(new byte[] { 27, 74, (byte) spacingDots });
		} else if (spacingDots < 0) {
			buffer.append(new byte[] { 29, 92, (byte) (spacingDots + 256), -1 });
		}

		buffer.append(new byte[] { 29, 76, 0, 0 });

		return buffer.toByteArray();
	}

	private byte[] buildBlankBlock() {
		CommandBuffer buffer = new CommandBuffer();

		buffer.append((byte[]) null);
		return buffer.toByteArray();
	}

	/**
	 * Builds the per-job setup: motion units from the context dpi, line spacing, font, and density
	 * sent as right spacing. It then adds upside-down on or off, the kanji code system for code
	 * pages 932 and 65001, and red color when extraMode is 2. Failures from selectFont and
	 * rightSpacing are ignored so that the rest of the header is still produced.
	 */
	private byte[] buildSetupHeader() {
		CommandBuffer buffer = new CommandBuffer();

		buffer.append(commands.motionUnits(context.getDpiY(), context.getDpiX()));

		int lineSpacingDots = toDotsHeight(settings.lineSpacing);
		buffer.append(commands.setLineSpacing(lineSpacingDots));
		try {
			buffer.append(commands.selectFont(settings.fontIndex));
		} catch (PosException e) {
		}
		try {
			buffer.append(commands.rightSpacing(settings.densityValue));
		} catch (PosException e) {
		}
		// Upside-down printing needs the bits 0x100, 0x2 and 0x1 all set in settings.rotation (for
		// example 259 or 263), and no queued printData.
		if (((settings.rotation & 0x103) == 259) && (settings.printData.size() == 0)) {
			buffer.append(commands.upsideDownOn());
		} else {
			buffer.append(commands.upsideDownOff());
		}
		if (settings.codePage == 932) {
			buffer.append(commands.kanjiCodeSystem(1));
		} else if (settings.codePage == 65001) {
			buffer.append(commands.kanjiCodeSystem(8));
			buffer.append(commands.kanjiModeOn());
		}
		if (settings.extraMode == 2) {
			buffer.append(commands.characterColorRed());
		}
		return buffer.toByteArray();
	}

	/**
	 * Resets both size multiples so that later hC and vC escapes start from 0, and emits normal
	 * size, left alignment and the style-off commands; the alignMode field is left to the callers.
	 */
	private byte[] buildInitSequence() throws PosException {
		CommandBuffer buffer = new CommandBuffer();

		charWidthMultiple = 0;
		charHeightMultiple = 0;
		buffer.append(commands.characterSize(0, 0));
		buffer.append(commands.alignLeft());
		buffer.append(commands.doubleStrikeOff());
		buffer.append(commands.underlineOff());
		buffer.append(commands.characterColorBlack());
		buffer.append(commands.reverseOff());
		return buffer.toByteArray();
	}

	/**
	 * Parses one escape starting at i, just after ESC and '|'. Up to ten leading digits form
	 * number. Codes without a parameter are handled first, and codes that take a number fall
	 * through to the second block. consumed[0] receives the characters used counting the '|', so
	 * that buildText can step past the sequence.
	 */
	private byte[] parseEscapeSequence(String input, int i, int[] consumed) throws PosException {
		CommandBuffer buffer = new CommandBuffer();
		int inputLength = input.length();
		int start = 1;
		int number = 0;
		boolean hasNumber = false;
		// whether the sequence goes on to the commands that take a numeric argument
		boolean hasParameter = true;
		int sequenceLength;

		if (i <= inputLength - 1) {
			if ((input.charAt(i) >= '0') && (input.charAt(i) <= '9')) {
				try {
					int c = i;
					for (; (c < i + 10) && (c < input.length()); c++) {
						int digit = input.charAt(c);
						if ((digit < 48) || (digit > 57)) {
							break;
						}
						digit -= 48;
						number = number * 10 + digit;
					}
					hasNumber = true;
					// Counts the digits plus the '|'; i moves to the first character after the
					// digits, so the code letters are matched there.
					sequenceLength = c - i + 1;
					i = c;
				} catch (Throwable e) {
					consumed[0] = 1;
					return buffer.toByteArray();
				}
			} else {
				hasParameter = false;
				// Codes such as sL, iC, tbC and tpC are consumed without emitting any bytes.
				if (input.startsWith("sL", i)) {
					sequenceLength = 3;
				} else if (input.startsWith("bC", i)) {
					buffer.append(commands.doubleStrikeOn());
					sequenceLength = 3;
				} else if (input.startsWith("!bC", i)) {
					buffer.append(commands.doubleStrikeOff());
					sequenceLength = 4;
				} else if (input.startsWith("iC", i)) {
					sequenceLength = 3;
				} else if (input.startsWith("!iC", i)) {
					sequenceLength = 4;
				} else if (input.startsWith("rvC", i)) {
					buffer.append(commands.reverseOn());
					sequenceLength = 4;
				} else if (input.startsWith("!rvC", i)) {
					buffer.append(commands.reverseOff());
					sequenceLength = 5;
				} else if (input.startsWith("tbC", i)) {
					sequenceLength = 4;
				} else if (input.startsWith("!tbC", i)) {
					sequenceLength = 5;
				} else if (input.startsWith("tpC", i)) {
					sequenceLength = 4;
				} else if (input.startsWith("!tpC", i)) {
					sequenceLength = 5;
				} else if (input.startsWith("cA", i)) {
					buffer.append(commands.alignCenter());
					this.alignMode = 1;
					sequenceLength = 3;
				} else if (input.startsWith("rA", i)) {
					// Right alignment in the middle of a standard-mode line cannot use the align
					// command, so an offset placeholder is emitted and the current position is
					// recorded as the mark.
					if ((lineCharCount != 0) && (pageModeState != 1)) {
						// placeholder offset, filled in by patchPendingWidth at the end of the line
						buffer.append(new byte[] { 27, 92, 0, 0 });
						markPosition = lineOffset;
						markDelta = 0;
					} else {
						buffer.append(commands.alignRight());
					}
					this.alignMode = 2;
					sequenceLength = 3;
				} else if (input.startsWith("N", i)) {
					int previousAlign = this.alignMode;
					buffer.append(buildInitSequence());
					this.alignMode = 0;
					horizontalScale = 1;
					verticalScale = 1;
					sequenceLength = 2;
				} else {
					sequenceLength = 1;
					hasParameter = true;
				}
			}
		} else {
			sequenceLength = 1;
		}

		if (hasParameter) {
			if (input.startsWith("P", i)) {
				// Cuts are skipped in page mode, but their characters are still consumed.
				if (pageModeState != 0) {
					consumed[0] = sequenceLength + 1;
					return buffer.toByteArray();
				}
				// A missing number or one above 100 becomes 100.
				if (!hasNumber || (number > 100)) {
					number = 100;
				}
				sequenceLength++;
				// A cut in the middle of a line first ends the line with a newline.
				if (lineCharCount != 0) {
					buffer.append("\n");
					lineCharCount = 0;
				} else {
					int pendingLength = buffer.size;
				}
				buffer.append(commands.cutPaper(number));
				printTime += context.estimatePrintTime(3, 1);
				atLineStart = true;
			} else if (input.startsWith("fP", i)) {
				if (pageModeState != 0) {
					consumed[0] = sequenceLength + 2;
					return buffer.toByteArray();
				}
				if (!hasNumber || (number > 100)) {
					number = 100;
				}
				sequenceLength += 2;
				if (!atLineStart) {
					buffer.append(commands.printWithoutFeed());
				}
				buffer.append(commands.feedAndCutPaper(number));
				printTime += context.estimatePrintTime(4, 1);
				atLineStart = true;
			} else if (input.startsWith("sP", i)) {
				// Same default and cap as P, but without the line-break handling.
				int amount = !hasNumber || (number > 100) ? 100 : number;
				sequenceLength += 2;
				buffer.append(commands.feedDots(context.getXScale() * 0));
				buffer.append(commands.cutPaper(amount));
				atLineStart = true;
			} else if (input.startsWith("B", i)) {
				sequenceLength++;
				// A non-zero nvBitmapMode prints a stored NV image, except in page mode with
				// number 21; in page mode or with rotation 257 or 258 the request is dropped and
				// three characters are consumed.
				if ((settings.nvBitmapMode != 0) && ((pageModeState != 1) || (number != 21))) {
					if ((pageModeState == 1) || (settings.rotation == 258) || (settings.rotation == 257)) {
						consumed[0] = 3;
						return buffer.toByteArray();
					}
					if (!atLineStart) {
						buffer.append(commands.printWithoutFeed());
					}
					buffer.append(commands.printNvImage(number, settings.nvBitmapMode));
					printTime += context.estimatePrintTime(7, 1);
					lineCharCount = 0;
				} else {
					// Stored bitmaps must be numbered 1 to maxBitmapNumber, or 900 or higher; a
					// number with no stored image emits only the feed-free sequence.
					if ((number <= 0) || ((number > context.maxBitmapNumber) && (number < 900))) {
						consumed[0] = 3;
						return buffer.toByteArray();
					}
					if (context.bitmaps.containsKey(new Integer(number))) {
						GraphicImage image = (GraphicImage) context.bitmaps.get(new Integer(number));
						buffer.append(context.source.feedDots(0));
						if (pageModeState == 1) {
							// In page mode the open line is closed first, so that the bitmap
							// starts on its own line; the left offset applies only when no cells
							// are pending.
							flushPageSegment();
							byte[] pixels = buildRasterBitmap(image, pageCellMap.size() == 0 ? toDotsWidth(settings.offsetX) : 0);
							buffer.append(pixels);
							printTime += context.estimatePrintTime(6, pixels.length);
							buffer.append(new byte[] { 27, 36, 0, 0, 27, 92, 0, 0 });
							// The bitmap adds its height plus 1 to the page length and may widen
							// the print area through maxSegmentLength.
							pageLength = pageLength + image.height + 1;
							int scaledWidth = image.width * context.getYScale();
							if (maxSegmentLength < scaledWidth) {
								maxSegmentLength = scaledWidth + 1;
							}
						}
						else {
							if (!atLineStart) {
								buffer.append(commands.printWithoutFeed());
							}
							byte[] pixels = settings.buildGraphicBytes(image, true);
							buffer.append(pixels);
							printTime += context.estimatePrintTime(6, pixels.length);
						}
						buffer.append(context.source.feedDots(0));
					}
					lineCharCount = 0;
				}
				atLineStart = true;
			} else if (input.startsWith("lF", i)) {
				sequenceLength += 2;
				// A missing number means one line; values above 10000 become 9999.
				if (!hasNumber) {
					number = 1;
				}
				if (number > 10000) {
					number = 9999;
				}
				if (pageModeState == 0) {
					buffer.append(commands.feedLines(number));
				} else {
					// In page mode one of the lines is supplied by the feed that flushPageSegment
					// adds when it closes the line, so only number - 1 extra lines are fed here.
					int lines = number - 1;
					if (lines > 0) {
						currentBuffer.append(commands.feedLines(lines));
					}
					flushPageSegment();
				}
				lineCharCount = 0;
				atLineStart = true;
			} else if (input.startsWith("uF", i)) {
				sequenceLength += 2;
				if (!hasNumber) {
					number = 1;
				}
				// Units are converted to dots, scaled, and fed in 255-dot pieces; for example, 600
				// dots becomes 255, 255 and 90.
				int dots = toDotsHeight(number > 10000 ? 9999 : number) * context.getXScale();
				int chunks = dots / 255;
				for (int k = 0; k < chunks; k++) {
					buffer.append(commands.feedDots(255));
				}
				buffer.append(commands.feedDots(dots - chunks * 255));
				lineCharCount = 0;
				atLineStart = true;
			} else if (input.startsWith("rF", i)) {
				sequenceLength += 2;
				buffer.append((byte[]) null);
				lineCharCount = 0;
				atLineStart = true;
			} else if (input.startsWith("E", i)) {
				if (!hasNumber) {
					number = 1;
				} else if (number > 999) {
					number = 999;
				}
				// The embedded length is clipped to the characters remaining after the E.
				if (input.length() <= i + number) {
					number = input.length() - 1 - i;
				}
				// For ESC, '|', '3', 'E', 'a', 'b', 'c' this consumes the digit, the E and three
				// data characters, and sends "abc" as raw bytes.
				sequenceLength += number + 1;
				if (number > 0) {
					buffer.append(input.substring(i + 1, i + 1 + number).getBytes());
				}
			} else if (input.startsWith("R", i)) {
				// Barcode data is the next number characters after the R. Any failure (no barcode
				// support, PDF417, a parse or encode error) drops the barcode's bytes, but the
				// characters are still consumed and atLineStart is still set.
				inBarcode = true;
				if (!hasNumber) {
					number = 1;
				} else if (number > 999) {
					number = 999;
				}
				CommandBuffer barcodeBuffer = new CommandBuffer();
				boolean failed;
				try {
					if (!settings.canMakeBarcode) {
						throw new PosException(106, "Barcode is not supported.");
					}
					BarcodeData spec = new BarcodeData(symbologyList, mapMode, context);
					spec.parseData(input.substring(i + 1, i + number + 1));
					if (spec.symbology == 201) {
						throw new PosException(106, "PDF417 is not supported.");
					}
					if (!atLineStart && (pageModeState == 0)) {
						buffer.append(commands.printWithoutFeed());
					}
					// In standard mode the barcode's own alignment is applied before it is
					// printed; in page mode positioning uses print-area offsets instead.
					if (pageModeState == 0) {
						if (spec.alignment == -1) {
							barcodeBuffer.append(context.source.alignLeft());
						} else if (spec.alignment == -2) {
							barcodeBuffer.append(context.source.alignCenter());
						} else if (spec.alignment == -3) {
							barcodeBuffer.append(context.source.alignRight());
						} else if (spec.alignment >= 0) {
							barcodeBuffer.append(context.source.setLeftMargin(spec.alignment));
						}
					}
					int fontHeight = AbstractPrinter.parseIntList(settings.fontHeightSpec)[fontIndex];
					if (spec.symbology != 204) {
						if (pageModeState == 1) {
							// In page mode a barcode taller than the current font height is
							// preceded by a feed of the difference.
							int gap = spec.height - fontHeight;
							if (gap > 0) {
								barcodeBuffer.append(new byte[] { 27, 74, (byte) gap });
							}
						}
						if ((pageModeState == 1) && (spec.textPosition % 48 == 1)) {
							barcodeBuffer.append(new byte[] { 27, 74, (byte) (fontHeight) });
						}
					}
					BarcodeBuilder encoder = new BarcodeBuilder(link, gs1DataBarSupported);
					if (spec.symbology == 204) {
						encoder.queryDimensions(spec.data.getBytes(charsetName), spec.data.getBytes(charsetName).length, spec.moduleWidth);
						if (pageModeState == 1) {
							barcodeBuffer.append(29);
							barcodeBuffer.append('\\');
							// Moves back by fontHeight - 11 dots as a 16-bit two's-complement
							// value; for example, a font height of 24 gives -13, which is sent as
							// 243, 255.
							char back = (char) -(fontHeight - 3 - 8);
							barcodeBuffer.append(back % 256);
							barcodeBuffer.append(back / 256);
						}
						barcodeBuffer.append(BarcodeBuilder.buildQrCode(spec.data.getBytes(charsetName), spec.data.getBytes(charsetName).length, spec.moduleWidth, settings.qrErrorLevel));
						if (pageModeState == 1) {
							// The feed after the QR code is fontHeight - 3 + encoder height + 2,
							// sent in steps of at most 255; for example, 24 and 300 give 255 and
							// then 68. The do-while loop emits at least one step.
							int remaining = fontHeight - 3 + encoder.getHeight() + 2;
							do {
								int step;
								if (255 < remaining) {
									step = 255;
								} else {
									step = remaining;
								}
								barcodeBuffer.append(27);
								barcodeBuffer.append('J');
								barcodeBuffer.append(step);
								remaining -= step;
							} while (remaining != 0);
						}
					} else {
						byte[] bars = encoder.buildBarcode(spec.data, spec.symbology, spec.height, spec.moduleWidth, spec.textPosition, fontIndex);
						// In a print area only a positive barcode alignment becomes an absolute
						// offset; center and right alignment codes leave the position unchanged.
						if (printAreaMode == 1) {
							int offset;
							if ((spec.alignment != -2) && (spec.alignment != -3) && (spec.alignment > 0)) {
								offset = toDotsWidth(spec.alignment);
							} else {
								offset = 0;
							}
							if (offset != 0) {
								barcodeBuffer.append(new byte[] { 27, 36, (byte) (offset % 256), (byte) (offset / 256), 27, 92, 0, 0 });
							}
						}
						barcodeBuffer.append(bars);
						if (pageModeState == 1) {
							barcodeBuffer.append(new byte[] { 27, 74, (byte) fontHeight });
							pageLength = pageLength + spec.height + 1;
							if (maxSegmentLength < encoder.getWidth()) {
								maxSegmentLength = encoder.getWidth() + 1;
							}
							// With inBarcode set and atLineStart still true, flushPageSegment
							// closes this line even though it has no text cells.
							flushPageSegment();
						}
						if ((pageModeState == 1) && (spec.textPosition % 48 == 2)) {
							barcodeBuffer.append(new byte[] { 27, 74, (byte) (fontHeight) });
						}
						// Restores the text alignment that was in force before the barcode.
						if (alignMode == 0) {
							barcodeBuffer.append(context.source.alignLeft());
						} else if (alignMode == 1) {
							barcodeBuffer.append(context.source.alignCenter());
						} else if (alignMode == 2) {
							barcodeBuffer.append(context.source.alignRight());
						}
					}
					barcodeBuffer.append(context.source.setLeftMargin(0));
					failed = false;
				} catch (Exception e) {
					inBarcode = false;
					failed = true;
				}
				if (!failed) {
					buffer.append(barcodeBuffer.toByteArray());
					printTime += context.estimatePrintTime(5, 1);
				}
				sequenceLength += number + 1;
				inBarcode = false;
				atLineStart = true;
			} else if (input.startsWith("fT", i)) {
				if (!hasNumber) {
					consumed[0] = 1;
					return buffer.toByteArray();
				}
				// Number 0 or 1 selects font 0, 2 keeps the initial start of 1, and 3 selects font
				// 2; any other number throws PosException 106.
				if ((number == 0) || (number == 1)) {
					start = 0;
				} else if (number != 2) {
					if (number != 3) {
						throw new PosException(106, "The input value is wrong.");
					}
					start = 2;
				}
				fontIndex = start;
				sequenceLength += 2;
				buffer.append(commands.selectFont(start));
				// The font choice is also stored in settings.
				settings.selectFont(start);
			} else if (input.startsWith("uC", i)) {
				sequenceLength += 2;
				// Without a number the underline value falls back to start, which is 1 here.
				int row = hasNumber ? number : start;
				buffer.append(commands.underline(row));
			} else if (input.startsWith("rC", i)) {
				sequenceLength += 2;
				// Red is chosen when no number is given or when it is 2; any other number selects
				// black.
				if (!hasNumber) {
					buffer.append(commands.characterColorRed());
				} else if (number != 2) {
					buffer.append(commands.characterColorBlack());
				} else {
					buffer.append(commands.characterColorRed());
				}
			} else if (input.startsWith("sC", i)) {
				sequenceLength += 2;
			} else if (input.startsWith("C", i)) {
				sequenceLength++;
				int height;
				// Number 1 gives normal size, 2 double width, 3 double height and 4 both; for each
				// case, horizontalScale and verticalScale are set to match for cell counting. Any
				// other number consumes only one character and emits nothing.
				if (number != 1) {
					height = 2;
					if (number != 2) {
						if (number == 3) {
							this.verticalScale = 2;
							this.horizontalScale = 1;
						} else {
							if (number != 4) {
								consumed[0] = 1;
								return buffer.toByteArray();
							}
							this.horizontalScale = 2;
							this.verticalScale = 2;
							start = 2;
						}
					} else {
						this.horizontalScale = 2;
						this.verticalScale = 1;
						height = 1;
						start = 2;
					}
				} else {
					this.horizontalScale = 1;
					this.verticalScale = 1;
					height = 1;
				}
				buffer.append(commands.doubleSize(start, height));
			} else if (input.startsWith("hC", i)) {
				sequenceLength += 2;
				if (hasNumber) {
					start = number;
				}
				// Width changes keep the stored height multiple; vC does the reverse.
				buffer.append(commands.characterSize(start, this.charHeightMultiple));
				this.charWidthMultiple = start;
				this.horizontalScale = start;
			} else if (input.startsWith("vC", i)) {
				sequenceLength += 2;
				if (hasNumber) {
					start = number;
				}
				buffer.append(commands.characterSize(this.charWidthMultiple, start));
				this.charHeightMultiple = start;
				this.verticalScale = start;
			} else if (input.startsWith("fC", i)) {
				sequenceLength += 2;
			}
		}

		consumed[0] = sequenceLength;

		return buffer.toByteArray();
	}

	/**
	 * Closes the current page-mode line. This happens only when it holds cells, or when a barcode
	 * is handled at line start. The method appends the line's closing feed and patches chunk 0
	 * with the tallest line height. It replaces the position chunk when the line is centered or
	 * right-aligned, then starts a fresh buffer and cell map.
	 */
	private void flushPageSegment() {
		int maxSegmentWidth = columnOffset;
		if ((pageCellMap.size() > 0) || ((atLineStart) && (inBarcode))) {
			if (maxSegmentLength < columnOffset) {
				maxSegmentLength = columnOffset;
			}
			int largestVertical = 1;
			for (Iterator it1 = pageCellMap.keySet().iterator(); it1.hasNext();) {
				HashMap byCodePage = (HashMap) pageCellMap.get(it1.next());
				for (Iterator it2 = byCodePage.keySet().iterator(); it2.hasNext();) {
					HashMap byWidth = (HashMap) byCodePage.get(it2.next());
					for (Iterator it3 = byWidth.keySet().iterator(); it3.hasNext();) {
						HashMap byVertical = (HashMap) byWidth.get(it3.next());
						for (Iterator it4 = byVertical.keySet().iterator(); it4.hasNext();) {
							Integer vertical = (Integer) it4.next();
							if (largestVertical < vertical.intValue()) {
								largestVertical = vertical;
							}
						}
					}
				}
			}
			// Closing feed: for example, a largest vertical scale of 2 and a lineSpacing of 30
			// give 2*3 - 3 + 30 = 33. In the barcode case the line spacing is left out.
			int feed = largestVertical * 3 - 3 + lineSpacing;
			int lineFeed = (atLineStart) && (inBarcode) ? feed - lineSpacing : feed;
			currentBuffer.append(new byte[] { 27, 74, (byte) lineFeed });
			pageBuffers.set(pageBuffers.size() - 1, currentBuffer);
			columnOffset = 0;
			int bestHeight = 24;
			int[] heights = AbstractPrinter.parseIntList(settings.fontHeightSpec);
			int bestLine = 1;
			int tallestLine = 1;
			for (Iterator it1 = pageCellMap.keySet().iterator(); it1.hasNext();) {
				Integer font = (Integer) it1.next();
				HashMap byCodePage = (HashMap) pageCellMap.get(font);
				for (Iterator it2 = byCodePage.keySet().iterator(); it2.hasNext();) {
					HashMap byWidth = (HashMap) byCodePage.get(it2.next());
					for (Iterator it3 = byWidth.keySet().iterator(); it3.hasNext();) {
						HashMap byVertical = (HashMap) byWidth.get(it3.next());
						for (Iterator it4 = byVertical.keySet().iterator(); it4.hasNext();) {
							Integer vertical = (Integer) it4.next();
							int height = heights[font.intValue()];
							if (tallestLine < height * vertical.intValue()) {
								bestLine = vertical;
								tallestLine = height * vertical.intValue();
								bestHeight = height;
							}
						}
					}
				}
			}

			currentBuffer.chunks.set(0, new byte[] { 27, 74, (byte) (tallestLine) });
			
			if (printAreaMode == 1) {
				// Alignment is worked out from the line's width captured before columnOffset was
				// reset.
				byte[] bytes = buildAbsolutePosition(maxSegmentWidth);
				if (bytes != null) {
					currentBuffer.chunks.set(pageBufferIndex, bytes);
				}
			}

			pageCellMap = new HashMap();
			pageLength += tallestLine;
			currentBuffer = new CommandBuffer();
			pageBuffers.add(currentBuffer);
			// The new line begins with the feed placeholder and, in print-area mode, a position
			// chunk at index 1, which matches pageBufferIndex.
			currentBuffer.append(new byte[] { 27, 74, 0 });
			pageBufferIndex = 1;
			if (printAreaMode == 1) {
				currentBuffer.append(new byte[] { 27, 36, 0, 0, 27, 92, 0, 0 });
			}
		}
	}

	/**
	 * Returns an absolute position for centered or right-aligned content; for example, a width of
	 * 576 and a segment of 300 give 138 when centered, sent as 138, 0. Left alignment or a zero
	 * width returns null, so the caller keeps its existing chunk.
	 */
	private byte[] buildAbsolutePosition(int segmentWidth) {
		if (segmentWidth > 0) {
			int position;
			if (alignMode == 1) {
				position = (printAreaWidth - segmentWidth) / 2;

				return new byte[] { 27, 36, (byte) (position % 256), (byte) (position / 256), 27, 92, 0, 0 };
			}
			if (alignMode == 2) {
				position = printAreaWidth - segmentWidth;

				return new byte[] { 27, 36, (byte) (position % 256), (byte) (position / 256), 27, 92, 0, 0 };
			}
		}
		return null;
	}

	/**
	 * Fills in the rA placeholder with the gap left on the line: paper width minus mark minus the
	 * width printed after the mark. For example, 576 - 200 - 120 = 256, sent as 0, 1. If the gap
	 * is zero or less, the placeholder and the mark are left unchanged.
	 */
	private void patchPendingWidth() {
		if (markPosition == 0) {
			return;
		}
		int alignmentWidth = toDotsWidth(settings.paperWidth) - markPosition - markDelta;
		if (alignmentWidth <= 0) {
			return;
		}
		
		// replace the last placeholder offset with the remaining width of the line
		for (int ii = output.chunks.size() - 1; ii >= 0; ii--) {
			byte[] item = (byte[]) output.chunks.elementAt(ii);
			// Only an exact four-byte placeholder chunk with a zero offset matches, so
			// placeholders that were already patched are passed over.
			if ((item.length == 4) && (item[0] == 27) && (item[1] == 92) && (item[2] == 0) && (item[3] == 0)) {
				output.chunks.set(ii, new byte[] { 27, 92, (byte) (alignmentWidth % 256), (byte) (alignmentWidth / 256) });

				break;
			}
		}

		markPosition = 0;
		markDelta = 0;
	}
}
