/*
 * Checked exception with no-argument, message and cause constructors, each passing straight to
 * Exception.
 */
package es.syvovio.bhtdroid.qrcode;

public final class WriterException extends Exception {

  public WriterException() {
    super();
  }

  public WriterException(String message) {
    super(message);
  }

  public WriterException(Throwable cause) {
    super(cause);
  }
}
