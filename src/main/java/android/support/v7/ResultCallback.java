package android.support.v7;

/**
 * Separate string results for success and error, plus a triggered signal without data.
 */
public interface ResultCallback {
  public void success(String result);

  public void error(String error);

  public void triggered();
}
