/*
 * Keeps offline patch bundles in a private cache directory in step with records in a ChannelStore,
 * each patch being a zip named token_V<vc>.zip plus an unzipped directory of the same name without
 * .zip. importAssetPatches seeds the cache from bundled assets, while checkServerPatches sends
 * local tokens and versions to the server, deletes patches it no longer lists and, on Wi-Fi,
 * downloads full zips for new tokens or diffs for newer versions. Downloads are MD5-checked, diffs
 * are applied onto the old zip with PatchUtil, and results are unzipped and saved with their file
 * list as content. Both entry points call syncDbFiles first.
 */
package com.telnevio.rainbow.main.service.offlinepatch;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.FileUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.v7.GlobalConfig;
import android.support.v7.ChannelStore;
import android.support.v7.ApiClient;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telnevio.rainbow.common.model.OfflinePatch;
import com.telnevio.rainbow.common.model.OfflinePatchToDownload;
import com.telnevio.rainbow.common.network.response.CheckOfflinePatchResponse;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.PatchUtil;
import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadCallback;
import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadManager;
import com.telnevio.rainbow.main.service.offlinepatch.model.local.PatchDownloadInfo;
import com.telnevio.rainbow.main.service.offlinepatch.model.local.PatchFileVerify;
import com.telnevio.rainbow.main.service.offlinepatch.model.local.PatchInfoOfAssets;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

import rx.Subscriber;

public class OfflinePatchProcessor {

    private Context context;
    private DownloadManager downloader;
    private ChannelStore patchDb;
    /**
     * Every patch zip and unzip directory sits directly in this directory, and all path building
     * and the isInCacheDir check depend on that flat layout.
     */
    private File cacheDir;
    /**
     * Same absolute path as cacheDir; runPatch builds its paths from this while the other methods
     * call cacheDir.getAbsolutePath() again.
     */
    private String cachePath;
    /**
     * Shared parser for patch.json and verify json files, and serializer for the file lists stored
     * as a patch's content.
     */
    private Gson gson;

    /**
     * Outcomes that runPatch reports while applying a diff; the anonymous implementation in
     * applyDownloadedPatch turns them into re-downloads, record updates or deletions.
     */
    public interface PatchCallback {

        void onPatchNotValid(OfflinePatchToDownload patch);
        void onPatchSuccess(String fileName);
        void onPatchFail(OfflinePatchToDownload patch);
        void onPatchRemoved(String token);
    }

    public OfflinePatchProcessor(Context context) {
        this.context = context;
        this.downloader = DownloadManager.getInstance();
        this.patchDb = ChannelStore.getInstance(context);
        this.gson = new Gson();

        // Context.getDir returns this app-private directory and creates it if it does not exist
        // yet.
        cacheDir = context.getDir("offline_cache", Context.MODE_PRIVATE);
        cachePath = cacheDir.getAbsolutePath();

        if(!cacheDir.exists()){
            try {
                cacheDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only while patchDb reports no upload token for GlobalConfig.title. Each subdirectory
     * under assets offline/patches is one patch: its patch.json supplies token, vc, md5 and
     * expires, and its zip is copied into the cache, unzipped and checked against its verify json.
     * For example, asset abc_V3.zip becomes <cache>/abc_V3.zip and is unzipped to <cache>/abc_V3.
     * syncDbFiles runs first so leftovers are cleared before new records are written.
     */
    public void importAssetPatches(){
        if(!patchDb.hasUploadToken(GlobalConfig.title)) {

            syncDbFiles();

            try {
                AssetManager assetManager = context.getAssets();
                String patchDir = "offline/patches";
                String[] subDirs = assetManager.list(patchDir);

                for(String subDir : subDirs){
                    String pDir = patchDir + "/" + subDir;
                    String[] fileNames = assetManager.list(pDir);
                    // One record per subdirectory; zip and patch.json may be listed in either
                    // order because both fill this same object.
                    OfflinePatch offlinePatch = new OfflinePatch();
                    for(String fileName : fileNames){

                        String filePath = pDir + "/" + fileName;
                        if(isZipFile(fileName)){
                            String cachedDirName = cacheDir.getAbsolutePath() + "/";
                            String cachedFilePath = cachedDirName + fileName;
                            // The unzip directory is expected beside the zip with the .zip suffix
                            // stripped, matching the naming syncDbFiles and deletePatches rely on.
                            String unZipDir = cachedFilePath.replace(".zip", "");
                            // The copy is skipped when the zip is already cached, so repeated
                            // imports reuse the earlier copy.
                            if (!FileUtils.fileExists(cachedFilePath))
                                FileUtils.copyAssetFile(assetManager, filePath, cachedFilePath);
                            // An existing unzip directory is only re-verified, not unzipped again;
                            // content stays empty if verification fails.
                            if(FileUtils.fileExists(unZipDir)){
                                // already unzipped it
                                if(verifyPatchDir(unZipDir))
                                    offlinePatch.setContent(gson.toJson(FileUtils.listFilePaths(unZipDir)));
                                continue;
                            }
                            // Content is set only when unzip succeeds and every file matches the
                            // verify json, so an unverified patch never gets a record.
                            if(FileUtils.unzip(cachedDirName, fileName)){ //zip file copied from assets
                                // verified its md5
                                if(verifyPatchDir(unZipDir))
                                    offlinePatch.setContent(gson.toJson(FileUtils.listFilePaths(unZipDir)));
                            }
                        }else if(isPatchJson(fileName)){
                            String jsonText = FileUtils.readAssetText(context, filePath);

                            PatchInfoOfAssets patchInfoOfAssets = gson.fromJson(jsonText, PatchInfoOfAssets.class);

                            offlinePatch.setToken(patchInfoOfAssets.getToken());
                            offlinePatch.setVc(patchInfoOfAssets.getVc());
                            offlinePatch.setMd5(patchInfoOfAssets.getMd5());
                            offlinePatch.setExpires(patchInfoOfAssets.getExpires());
                        }


                    }
                    // save all patches
                    if(!TextUtils.isEmpty(offlinePatch.getContent())){
                        ArrayList<OfflinePatch> offlinePatches = new ArrayList<>();
                        offlinePatches.add(offlinePatch);
                        patchDb.saveOfflinePatches(offlinePatches);
                    }
                }

                // mark the bundled patches as imported
                patchDb.removeUploadToken(GlobalConfig.title);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sync offlinePatches db with dirs, files
     */
    private void syncDbFiles(){

        File[] files = cacheDir.listFiles();

        for(File file : files){
            String fileName = file.getName();
            if(file.isFile()){
                if(fileName.endsWith(".zip")){
                    // The token is the text before the first underscore and the version the text
                    // after _V. For example abc_V3.zip with a record of vc 4 compares "3" with "4"
                    // and is deleted; a leftover diff abc_V5-2.zip yields "5-2", never equal to a
                    // vc, and is deleted too.
                    if(fileName.split("_").length > 0) { // token_V x.zip
                        OfflinePatch offlinePatch = patchDb.getOfflinePatch(fileName.split("_")[0]);
                        // getOfflinePatch is used as returning an object whose isEmpty() marks a
                        // missing record, so files for unknown tokens are removed.
                        if (offlinePatch.isEmpty() ||  // try delete files not in db
                                (fileName.split("_V").length > 1 && // only check when version exists
                                        !String.valueOf(offlinePatch.getVc()).equals(fileName.split("_V")[1].replace(".zip", "")))) { // offline patch does not match cached file

                            // remove cached zip file
                            boolean delete = file.delete();
                            Log.d("PatchProcessor", "syncDbFile delete file:" + file.getName() + " " + String.valueOf(delete));
                        }
                    }
                }else{ //remove non-zip files (patch.json for example)
                    boolean delete = file.delete();
                    Log.d("PatchProcessor", "syncDbFile delete file:" + file.getName() + " " + String.valueOf(delete));
                }
            }else if(file.isDirectory()){ // clean cached dir
                // Directories follow the same token and version rule as zips, without the .zip
                // suffix to strip.
                if(fileName.split("_").length > 0){
                    OfflinePatch offlinePatch = patchDb.getOfflinePatch(fileName.split("_")[0]);
                    if(offlinePatch.isEmpty() ||
                            (fileName.split("_V").length > 1 &&
                                    !String.valueOf(offlinePatch.getVc()).equals(fileName.split("_V")[1]))) {
                        // remove cached dir not valid
                        boolean delete = FileUtils.deleteRecursively(file);
                        Log.d("PatchProcessor", "syncDbFile delete file:" + file.getName() + " " + String.valueOf(delete));
                    }
                }
            }
        }

        // sync db with offline cache dir
        ArrayList<OfflinePatch> patches = patchDb.getOfflinePatches();
        for(OfflinePatch patch : patches){

            // expired, all local files should be removed
            if(patch.getExpires() > 0 && patch.getExpires() < System.currentTimeMillis()){

                String cachedFilePath = cacheDir.getAbsolutePath() + "/" + patch.getToken() + "_V" +
                        patch.getVc() + ".zip";
                String cachedDirPath = cacheDir.getAbsolutePath() + "/" + patch.getToken() + "_V" +
                        patch.getVc();

                File zipFile = new File(cachedFilePath);
                File dataDir = new File(cachedDirPath);

                if(zipFile.exists()){
                    boolean delete = zipFile.delete();
                    Log.d("PatchProcessor", "syncDbFile delete expire:" + zipFile.getName() + String.valueOf(delete));
                }

                if(dataDir.exists()){
                    boolean delete = FileUtils.deleteRecursively(dataDir);
                    Log.d("PatchProcessor", "syncDbFile delete expire:" + dataDir.getName() + String.valueOf(delete));
                }

                // remove from db
                patchDb.deleteOfflinePatch(patch.getToken());
            }

            // This check also runs for a record just deleted as expired; its files are gone by
            // then, so deleteOfflinePatch is called for that token again.
            String cachedFilePath = cacheDir.getAbsolutePath() + "/" + patch.getToken() + "_V" +
                    patch.getVc() + ".zip";
            String cachedDirPath = cacheDir.getAbsolutePath() + "/" + patch.getToken() + "_V" +
                    patch.getVc();

            File zipFile = new File(cachedFilePath);
            File dataDir = new File(cachedDirPath);

            // remove data dir if no zip file exist
            if(!zipFile.exists()) {
                patchDb.deleteOfflinePatch(patch.getToken()); // zip missing, drop the record

                if(dataDir.exists()){ // remove data dir if exist
                    boolean delete = FileUtils.deleteRecursively(dataDir);
                    Log.d("PatchProcessor", "syncDbFile delete data:" + dataDir.getName() + String.valueOf(delete));
                }
            }
            // remove zip file if data not exist
            if(!dataDir.exists()){
                patchDb.deleteOfflinePatch(patch.getToken());

                if(zipFile.exists()){
                    boolean delete = zipFile.delete();
                    Log.d("PatchProcessor", "syncDbFile delete data:" + zipFile.getName() + String.valueOf(delete));
                }
            }
        }
    }

    private boolean isZipFile(String fileName){
        return fileName.endsWith(".zip");
    }

    private boolean isPatchJson(String fileName){
        return fileName.equals("patch.json");
    }

    private String buildZipName(String token, int vc) {
        return token + "_V" + vc + ".zip";
    }

    /**
     * Resolves the name against cacheDir in canonical form and accepts it only if its parent is
     * cacheDir itself. For example "abc_V3.zip" passes, while "../abc_V3.zip" or "a/abc_V3.zip"
     * resolve to another parent and fail; a resolution error also gives false.
     */
    private boolean isInCacheDir(String fileName) {
        try {
            File target = new File(cacheDir, fileName).getCanonicalFile();
            File parent = target.getParentFile();
            return parent != null && parent.equals(cacheDir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the files directly in the directory whose names end with verify.json; with several, the
     * last one checked decides. A missing directory or no such file gives false.
     */
    private boolean verifyPatchDir(String path){
        boolean result = false;
        File dir = new File(path);
        if(dir.exists() && dir.isDirectory()){
            File[] files = dir.listFiles();  // the verify json lists the md5 of the patch files
            for(File file : files){
                if(file.getName().endsWith("verify.json")){
                    result = verifyPatchFiles(file, FileUtils.listFilePaths(path));
                }
            }
        }
        return result;
    }

    /**
     * Each listed path other than the verify json must end with some entry's file name and match
     * that entry's MD5; the loop stops at the first path with no match. Entries without a file on
     * disk are not required. verified starts false, so a list holding only verify json files, or
     * unparsable JSON, returns false. Example: path .../abc_V3/index.html matches an entry with
     * file index.html when its MD5 agrees.
     */
    private boolean verifyPatchFiles(File patchVerifyJson, ArrayList<String> filePaths){
        boolean verified = false;

        String str = FileUtils.readFileText(patchVerifyJson);

        try {
            ArrayList<PatchFileVerify> verifies = gson.fromJson(str, new TypeToken<ArrayList<PatchFileVerify>>(){}.getType());

            for(String filePath : filePaths){
                // match md5 and file name. (json file not checked)
                if(!filePath.endsWith("verify.json")){
                    verified = false;
                    for(PatchFileVerify verify : verifies){
                        if(filePath.endsWith(verify.getFile()) && isFileValid(filePath, verify.getMd5())){
                            verified = true;
                        }
                    }
                    if(!verified){
                        break;
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return verified;
    }

    /**
     * tokens and vcs are parallel lists built from the synced records, so index j of one belongs
     * to index j of the other; dispatchDownloads relies on that pairing.
     */
    public void checkServerPatches(){

        // sync db, files first
        syncDbFiles();

        ArrayList<OfflinePatch> patches = patchDb.getOfflinePatches();
        final ArrayList<String> tokens = new ArrayList<>();
        final ArrayList<Integer> vcs = new ArrayList<>();
        for(OfflinePatch patch : patches){
            tokens.add(patch.getToken());
            vcs.add(patch.getVc());
        }

        // The request runs on the io scheduler and the result is handled on the main thread;
        // errors and completion are ignored, so a failed check changes nothing locally.
        ApiClient.getInstance().checkOfflinePatch(tokens, vcs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Both the stale removal and the dispatch compare against the token and
                        // version snapshot taken before the request, not the db at response time.
                        CheckOfflinePatchResponse checkOfflinePatchResponse = (CheckOfflinePatchResponse) o;
                        ArrayList<OfflinePatchToDownload> offlinePatchesToDownload = checkOfflinePatchResponse
                                .getPatches();

                        // remove local patches the server no longer lists
                        removeStalePatches(tokens, offlinePatchesToDownload);

                        // dispatch download task
                        dispatchDownloads(tokens, vcs, offlinePatchesToDownload);
                    }
                });
    }

    /**
     * Starts from all local tokens and strikes each one the server returns; what remains is
     * deleted. For example local [a, b, c] and server [b, d] delete a and c.
     */
    private void removeStalePatches(ArrayList<String> tokens, ArrayList<OfflinePatchToDownload> patches){
        ArrayList<String> tokensToRemove = new ArrayList<>();
        tokensToRemove.addAll(tokens);
        for(OfflinePatchToDownload patch : patches){
            String token = patch.getToken();
            if(tokensToRemove.contains(token)){
                tokensToRemove.remove(token);
            }
        }

        // remove patches unknown to the server
        deletePatches(tokensToRemove);
    }

    /**
     * Paths come from the token's current db record, so only the version that record names is
     * removed.
     */
    private void deletePatches(ArrayList<String> tokens){
        for(String token : tokens){

            OfflinePatch patch = patchDb.getOfflinePatch(token);
            // A record whose token would place its zip outside cacheDir has only its record
            // dropped, and no file paths are built from it.
            if(!isInCacheDir(buildZipName(patch.getToken(), patch.getVc()))){
                Log.d("PatchProcessor", "deletePatches invalid token:" + token);
                patchDb.deleteOfflinePatch(token);
                continue;
            }
            String cachedFilePath = cacheDir.getAbsolutePath() + "/" + patch.getToken() + "_V" +
                    patch.getVc() + ".zip";
            String cachedDirPath = cacheDir.getAbsolutePath() + "/" + patch.getToken() + "_V" +
                    patch.getVc();

            File zipFile = new File(cachedFilePath);
            File dataDir = new File(cachedDirPath);

            if(zipFile.exists()){
                boolean delete = zipFile.delete();
                Log.d("PatchProcessor", "deletePatches delete:" + zipFile.getName() + " " + String.valueOf(delete));
            }
            if(dataDir.exists()){
                boolean delete = FileUtils.deleteRecursively(dataDir);
                Log.d("PatchProcessor", "deletePatches delete:" + dataDir.getName() + " " + String.valueOf(delete));
            }
            // remove from db
            patchDb.deleteOfflinePatch(token);
        }
    }

    /**
     * A server patch whose token is not local is new; one whose token is local is an update only
     * if its vc is higher than the local vc at the same index. For example local a at vc 2: server
     * a at vc 3 is an update, a at vc 2 is ignored, and token d is new.
     */
    private void dispatchDownloads(ArrayList<String> tokens,
                                   ArrayList<Integer> vcs,
                                   ArrayList<OfflinePatchToDownload> patches){
        ArrayList<OfflinePatchToDownload> newDownloads = new ArrayList<>();
        ArrayList<OfflinePatchToDownload> updateDownloads = new ArrayList<>();

        for (int i = 0; i < patches.size(); i++) {
            OfflinePatchToDownload patch = patches.get(i);
            // collect patches to download
            if (!tokens.contains(patch.getToken())) {
                // new patch
                newDownloads.add(patch);
            } else {
                // update patch
                for(int j = 0; j < tokens.size(); j++){
                    String token = tokens.get(j);
                    int vc = vcs.get(j);
                    if(patch.getToken().equals(token)){
                        if(patch.getVc() > vc){
                            updateDownloads.add(patch);
                        }
                    }
                }
            }
        }

        startDownloads(newDownloads, updateDownloads);
    }

    /**
     * Without Wi-Fi nothing is downloaded and nothing is queued; the next checkServerPatches
     * computes the lists again.
     */
    private void startDownloads(ArrayList<OfflinePatchToDownload> newDownloads,
                                ArrayList<OfflinePatchToDownload> updateDownloads){
        // only when wifi connected
        if(isWifiConnected()) {

            for (OfflinePatchToDownload patch : newDownloads) {
                downloadNewPatch(patch);
            }
            for (OfflinePatchToDownload patch : updateDownloads) {
                downloadUpdatePatch(patch);
            }
        }
    }

    /**
     * Fetches the full zip of the server version and names it token_V<vc>.zip in cacheDir. The
     * callback saves the record after success, and when the error message begins with "download
     * exists" it finds the earlier download by URL and saves from that instead.
     */
    private void downloadNewPatch(final OfflinePatchToDownload patch){

        final PatchDownloadInfo patchDownloadInfo = new PatchDownloadInfo();
        patchDownloadInfo.setUrl(patch.getZipUrl());
        patchDownloadInfo.setToken(patch.getToken());
        patchDownloadInfo.setVc(patch.getVc());
        patchDownloadInfo.setMd5(patch.getMd5());
        patchDownloadInfo.setExpires(patch.getExpires());

        DownloadCallback downloadCallback = new DownloadCallback(patchDownloadInfo){

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current) {
                Log.d("PatchProcessor", "new total: " + total + "\ncurrent: " + current);
            }

            @Override
            public void onSuccess(File result) {
                Log.d("PatchProcessor", "new " + result.getName());
                // getDownloadInfo is passed rather than patchDownloadInfo, so the save uses
                // whatever info the callback holds after the download.
                savePatchFromDownload(getDownloadInfo());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.d("PatchProcessor", "new HttpException: " + ex.getLocalizedMessage());
                    if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().startsWith("download exists")) {
                        if (patch.getZipUrl() != null) {
                            PatchDownloadInfo downloadInfo = downloader.findByUrl(patch.getZipUrl());
                            if (downloadInfo != null)
                                savePatchFromDownload(downloadInfo);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        };

        String cachedFileName = buildZipName(patch.getToken(), patch.getVc());
        // Rejects tokens that would resolve outside cacheDir before any download starts.
        if(!isInCacheDir(cachedFileName)){
            Log.d("PatchProcessor", "invalid patch token: " + patch.getToken());
            return;
        }
        String cachedFilePath = cacheDir.getAbsolutePath() + "/" + cachedFileName;

        try {
            // Each task gets a fresh key from "patch_" plus System.nanoTime().
            downloader.startDownload(patch, "patch_" + System.nanoTime(), cachedFileName, cachedFilePath, true, false, downloadCallback);
        } catch (DbException e) {
            Log.d("PatchProcessor", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Fetches the diff from patch.getPatch() while keeping the new vc. The file is named
     * token_V<new>-<old>.zip from the db version, for example abc_V5-2.zip for db vc 2 and server
     * vc 5. Both that name and the final abc_V5.zip must stay inside cacheDir before the download
     * starts.
     */
    private void downloadUpdatePatch(final OfflinePatchToDownload patch){

        final PatchDownloadInfo patchDownloadInfo = new PatchDownloadInfo();
        patchDownloadInfo.setUrl(patch.getPatch().getZipUrl());
        patchDownloadInfo.setToken(patch.getToken());
        patchDownloadInfo.setVc(patch.getVc());
        patchDownloadInfo.setMd5(patch.getPatch().getMd5());
        patchDownloadInfo.setExpires(patch.getExpires());

        DownloadCallback downloadCallback = new DownloadCallback(patchDownloadInfo){

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current) {
                Log.d("PatchProcessor", "total: " + total + "\ncurrent: " + current);
            }

            @Override
            public void onSuccess(File result) {
                Log.d("PatchProcessor", result.getName());
                applyDownloadedPatch(getDownloadInfo(), patch);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("PatchProcessor", "new HttpException: " + ex.getLocalizedMessage());
                if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().startsWith("download exists")) {
                    // downloaded completed already, fetch it and apply patch
                    PatchDownloadInfo downloadInfo = downloader.findByUrl(patch.getPatch()
                            .getZipUrl());
                    if (downloadInfo != null)
                        applyDownloadedPatch(downloadInfo, patch);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        };

        // The old version is read from the db here, when the download is set up, not from the
        // tokens and vcs snapshot.
        int cachedVc = patchDb.getOfflinePatch(patch.getToken()).getVc();
        String cachedFileName = patch.getToken() + "_V" + patch.getVc() + "-" + cachedVc + ".zip";
        if(!isInCacheDir(cachedFileName) || !isInCacheDir(buildZipName(patch.getToken(), patch.getVc()))){
            Log.d("PatchProcessor", "invalid patch token: " + patch.getToken());
            return;
        }
        String cachedFilePath = cacheDir.getAbsolutePath() + "/" + cachedFileName;

        try {
            downloader.startDownload(patch, "patch_" + System.nanoTime(), cachedFileName, cachedFilePath, true, false, downloadCallback);
        } catch (DbException e) {
            Log.d("PatchProcessor", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The downloaded zip must match the MD5 in the download info; it is then unzipped beside
     * itself and its file list becomes content. A record is saved only with non-empty content. A
     * zip with no matching record is removed by the next syncDbFiles.
     */
    private void savePatchFromDownload(PatchDownloadInfo downloadInfo){

        OfflinePatch offlinePatch = new OfflinePatch();
        offlinePatch.setToken(downloadInfo.getToken());
        offlinePatch.setMd5(downloadInfo.getMd5());
        offlinePatch.setVc(downloadInfo.getVc());
        offlinePatch.setExpires(downloadInfo.getExpires());

        if(isFileValid(downloadInfo.getLocalPath(), offlinePatch.getMd5())){
            // unzip to dir with same name (without .zip)
            if(FileUtils.unzip(cacheDir.getAbsolutePath() + "/", downloadInfo.getFileName())){
                offlinePatch.setContent(gson.toJson(FileUtils.listFilePaths(downloadInfo.getLocalPath().replace(".zip", ""))));
            }
            // save all patches
            if(!TextUtils.isEmpty(offlinePatch.getContent())){
                ArrayList<OfflinePatch> offlinePatches = new ArrayList<>();
                offlinePatches.add(offlinePatch);
                patchDb.saveOfflinePatches(offlinePatches);
            }
        }else{
            Log.d("PatchProcessor", "md5 not match of patch " + downloadInfo.getFileName());
        }
    }

    /**
     * Checks the diff's MD5, then needs an existing record of the old version as the base; without
     * one nothing further happens. On a bad diff or failed patch, removePatch is called on the
     * server entry and the full zip is fetched through downloadNewPatch.
     */
    private void applyDownloadedPatch(PatchDownloadInfo downloadInfo, final OfflinePatchToDownload patch){

        final OfflinePatch newOfflinePatch = new OfflinePatch();
        newOfflinePatch.setToken(downloadInfo.getToken());
        newOfflinePatch.setMd5(downloadInfo.getMd5());
        newOfflinePatch.setVc(downloadInfo.getVc());
        newOfflinePatch.setExpires(downloadInfo.getExpires());

        if(!isFileValid(downloadInfo.getLocalPath(), newOfflinePatch.getMd5())){
            Log.d("PatchProcessor", "md5 not match of patch " + downloadInfo.getFileName());
            return;
        }

        OfflinePatch offlinePatch = patchDb.getOfflinePatch(downloadInfo.getToken());

        if(!offlinePatch.isEmpty()){
            runPatch(downloadInfo, offlinePatch, patch, new PatchCallback() {
                @Override
                public void onPatchNotValid(OfflinePatchToDownload patch) {
                    Log.d("PatchProcessor", "onPatchNotValid:" + patch.getToken());
                    patch.removePatch();
                    downloadNewPatch(patch);
                }

                @Override
                public void onPatchSuccess(String fileName) {
                    Log.d("PatchProcessor", "onPatchSuccess:" + fileName);
                    // On success the new zip is unzipped and the record's md5 is replaced by the
                    // full zip's md5 from the server entry, so syncDbFiles and later checks
                    // describe the new zip rather than the diff.
                    if(FileUtils.unzip(cacheDir.getAbsolutePath() + "/", fileName)){
                        newOfflinePatch.setContent(gson.toJson(FileUtils.listFilePaths(cacheDir.getAbsolutePath() + "/" + fileName.replace(".zip", ""))));
                        newOfflinePatch.setMd5(patch.getMd5());
                    }
                    // save all patches
                    if(!TextUtils.isEmpty(newOfflinePatch.getContent())){
                        ArrayList<OfflinePatch> offlinePatches = new ArrayList<>();
                        offlinePatches.add(newOfflinePatch);

                        // remove old patch record
                        patchDb.deleteOfflinePatch(newOfflinePatch.getToken());
                        // save new patch
                        patchDb.saveOfflinePatches(offlinePatches);
                    }
                }

                @Override
                public void onPatchFail(OfflinePatchToDownload patch) {
                    Log.d("PatchProcessor", "onPatchFail:" + patch.getToken());
                    patch.removePatch();
                    downloadNewPatch(patch);
                }

                @Override
                public void onPatchRemoved(String token) {
                    // runPatch calls this before reporting the result, while the db still names
                    // the old version, so deletePatches removes the old zip and directory and
                    // leaves the newly built zip. For example with db vc 2 it deletes abc_V2.zip
                    // and abc_V2, not abc_V5.zip.
                    ArrayList<String> tokens = new ArrayList<String>();
                    tokens.add(token);
                    deletePatches(tokens);
                }
            });
        }
    }

    private boolean isWifiConnected(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A null active network means no connection; mobile data and other types also return
        // false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Builds token_V<new>.zip from the old token_V<old>.zip and the diff with PatchUtil.patch,
     * where 0 means success. The diff file is deleted and the old version removed whatever the
     * result, so every failure path ends with a full download.
     */
    private void runPatch(final PatchDownloadInfo downloadInfo, final OfflinePatch offlinePatch, final OfflinePatchToDownload patch, PatchCallback patchCallback){

        if(!isFileValid(downloadInfo.getLocalPath(), downloadInfo.getMd5())){
            Log.d("PatchProcessor", "md5 not match of patch " + downloadInfo.getFileName());
            patchCallback.onPatchNotValid(patch);
            return;
        }

        String cachedFilePath = cachePath + "/" + offlinePatch.getToken() + "_V" + offlinePatch.getVc() + ".zip";
        String cachedDirPath = cachePath + "/" + offlinePatch.getToken() + "_V" + offlinePatch.getVc();

        String newFilePath = cachePath + "/" + downloadInfo.getToken() + "_V" + downloadInfo.getVc() + ".zip";
        String newZipFileName = downloadInfo.getToken() + "_V" + downloadInfo.getVc() + ".zip";

        // Argument order is old zip, new zip to write, then the diff's local path.
        int result = PatchUtil.patch(cachedFilePath, newFilePath, downloadInfo.getLocalPath());

        // the downloaded diff file is no longer needed
        File file = new File(downloadInfo.getLocalPath());
        boolean delete = file.delete();
        Log.d("PatchProcessor", "delete:" + file.getName() + " " + String.valueOf(delete));

        patchCallback.onPatchRemoved(downloadInfo.getToken()); //remove old patch

        if(result == 0){
            // A zero result is not trusted alone; the built zip must also match the full zip MD5
            // from the server entry.
            if(isFileValid(newFilePath, patch.getMd5())){
                patchCallback.onPatchSuccess(newZipFileName);
            }else{
                patchCallback.onPatchNotValid(patch); // will clean and re-download as no diff patch file
            }
        } else {
            patchCallback.onPatchFail(patch); // will clean and re-download as can't patch
        }
    }

    /**
     * A missing file is never valid; otherwise Md5Util compares the expected md5 with the file's
     * digest.
     */
    private boolean isFileValid(String filePath, String md5){

        File file = new File(filePath);
        boolean valid = false;
        if (file.exists()){
            valid = Md5Util.verifyFileMd5(md5, file);
        }

        return valid;
    }
}
