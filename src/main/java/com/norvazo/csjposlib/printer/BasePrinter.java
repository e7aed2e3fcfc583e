package com.norvazo.csjposlib.printer;

import com.norvazo.csjposlib.barcode.AbstractPrinter;
import com.norvazo.csjposlib.core.exception.PosException;

abstract class BasePrinter extends AbstractPrinter {
    public abstract void printRegion(int x, int y, int width, int height, int mode) throws PosException;

    public abstract int queryValue(int type, int option);

    public abstract int printText(String text, int position, int attribute, int size);

    public abstract int printTextSized(String text, int position, int attribute, int width, int height);

    public abstract int writeBytes(byte[] data);

    public abstract int writeString(String text);

    public abstract int sendData(byte[] data) throws PosException;

    public abstract int readSetting(int key);

    public abstract int getSetting(int key);

    public abstract int getSettingDefault(int key);

    public abstract int getStatus();

    public abstract void setMode(int mode) throws PosException;

    public abstract int getMode();

    public abstract byte[] buildCommand(int type) throws PosException;

    public abstract int getCount();

    public abstract void flush();
}
