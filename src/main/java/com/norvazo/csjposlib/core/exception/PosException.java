/*
 * Runtime exception carrying an error class and a detail code. Constructors without a message
 * build "Error code.subCode", so code 1009 with subCode 2 gives "Error 1009.2", and constructors
 * without a subCode set it to 0.
 */
package com.norvazo.csjposlib.core.exception;

// Error raised by the printer layer: code is the error class, subCode the detail.
public class PosException extends RuntimeException {
    private final int code;
    private final int subCode;

    public PosException(int code) {
        this(code, 0);
    }

    public PosException(int code, int subCode) {
        this(code, "Error " + code + "." + subCode, subCode);
    }

    public PosException(int code, String message) {
        this(code, message, 0);
    }

    public PosException(int code, String message, int subCode) {
        super(message);
        this.code = code;
        this.subCode = subCode;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }
}
