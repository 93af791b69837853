/*
 * Hands out one shared instance of each optional service, found by Router path on first use.
 * Getting the singleton first builds it, which passes the instance to router.inject. Each getter
 * then returns its cached field or, while that field is null, asks the router to build its path
 * and casts the result to the service interface. Fields are plain and unsynchronized, and the
 * first non-null lookup is kept for the life of the process.
 */
package android.support.v7;

public class ServiceLocator {

    private SpeechService speechService;
    private AreaChooserService areaChooserService;
    private FileDownloaderService fileDownloaderService;
    private BrowserService browserService;
    private ImagePickerService imagePickerService;
    private LbsService lbsService;
    private ScannerService scannerService;
    private AttendanceService attendanceService;
    private ContactsService contactsService;

    public static ServiceLocator getInstance() {
        return Holder.INSTANCE;
    }

    private ServiceLocator() {
        Router router = Router.getInstance();
        // Runs once, when getInstance first loads Holder; if the router sets any of the fields
        // here, the matching getter skips its lookup because the field is no longer null.
        router.inject(this);
    }

    public SpeechService getSpeechService() {
        // Only a non-null result is cached; a route that yields null is looked up again on every
        // call.
        if (speechService == null) {
            // The cast throws ClassCastException if the route yields an object that is not a
            // SpeechService.
            speechService = (SpeechService) Router.getInstance()
                    .build("/speech/service")
                    .navigation();
        }
        return speechService;
    }

    public AreaChooserService getAreaChooserService() {
        if (areaChooserService == null) {
            areaChooserService = (AreaChooserService) Router.getInstance()
                    .build("/area_chooser/service")
                    .navigation();
        }
        return areaChooserService;
    }

    public FileDownloaderService getFileDownloaderService() {
        if (fileDownloaderService == null) {
            fileDownloaderService = (FileDownloaderService) Router.getInstance()
                    .build("/file_downloader/service")
                    .navigation();
        }
        return fileDownloaderService;
    }

    public BrowserService getBrowserService() {
        if (browserService == null) {
            browserService = (BrowserService) Router.getInstance()
                    .build("/browser/service")
                    .navigation();
        }
        return browserService;
    }

    public ImagePickerService getImagePickerService() {
        if (imagePickerService == null) {
            // This path has no "/service" suffix, unlike the other eight.
            imagePickerService = (ImagePickerService) Router.getInstance()
                    .build("/image/picker")
                    .navigation();
        }
        return imagePickerService;
    }

    public LbsService getLbsService() {
        if (lbsService == null) {
            lbsService = (LbsService) Router.getInstance()
                    .build("/lbs/service")
                    .navigation();
        }
        return lbsService;
    }

    public ScannerService getScannerService() {
        if (scannerService == null) {
            scannerService = (ScannerService) Router.getInstance()
                    .build("/scanner/service")
                    .navigation();
        }
        return scannerService;
    }

    public AttendanceService getAttendanceService() {
        if (attendanceService == null) {
            attendanceService = (AttendanceService) Router.getInstance()
                    .build("/attendance/service")
                    .navigation();
        }
        return attendanceService;
    }

    /**
     * Read from the /contacts/service route.
     */
    public ContactsService getContactsService() {
        // Two threads calling this at once can both see null and each build an instance; the last
        // assignment wins.
        if (contactsService == null) {
            contactsService = (ContactsService) Router.getInstance()
                    .build("/contacts/service")
                    .navigation();
        }
        return contactsService;
    }

    /**
     * Holder defers creation until getInstance is first called, and class initialization makes
     * that creation happen once.
     */
    private static final class Holder {
        private static final ServiceLocator INSTANCE = new ServiceLocator();
    }

}
