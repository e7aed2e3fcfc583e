package com.norvazo.csjposlib.barcode;

import com.norvazo.csjposlib.core.exception.PosException;

public interface DataSource {
    byte[] readAll();
    byte[] readBlock(int blockSize) throws PosException;
    byte[] readRange(int fromIndex, int toIndex);
    byte[] fillRange(byte[] buffer, int fromIndex, int toIndex) throws PosException;
    byte[] readHeader();
    byte[] fillHeader(byte[] headerBuffer, int m, int n) throws PosException;
    byte[] readHeaderPart(int headerSize) throws PosException;
    byte[] readHeaderRange(int fromIndex, int toIndex) throws PosException;
    byte[] readTrailer() throws PosException;
    byte[] readTrailerPart(int trailerSize) throws PosException;
    byte[] readTrailerRange(int fromIndex, int toIndex);
    byte[] readPalette();
    byte[] readPaletteEntry(int index);
    byte[] readPaletteRange(int fromIndex, int toIndex);
    byte[] readFooter();
    byte[] readFooterPart(int footerSize) throws PosException;
    byte[] readRows();
    byte[] readRow(int rowNum) throws PosException;
    byte[] readCounts();
    byte[] readCountAt(int index);
    byte[] readMarkers();
    byte[] readMarker(int index);
    byte[] readIndexes();
    byte[] readIndexAt(int index);
    byte[] readLabels();
    byte[] readLabel(int labelIndex) throws PosException;
    byte[] readTable();
    byte[] readTableAt(int index);
    byte[] readSegments();
    byte[] readPixels();
    byte[] readMetadata();
    byte[] readChecksum();
    byte[] readTail();
}
