package android.support.v7;

/**
 * Clicks on the file sort panel's categories (built by FavDataSourceImpl.a(FileSortListener)): a all files,
 * b documents, c images, d videos, e voice files, f other files.
 */
public interface FileSortListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();
}
