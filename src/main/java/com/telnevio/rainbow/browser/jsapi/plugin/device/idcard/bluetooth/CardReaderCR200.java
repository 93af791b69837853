/*
 * Singleton driver for a Bluetooth card reader built on the shared CommService. connect opens the
 * link in a background task unless it is already connected. readCard checks the address and starts
 * a ReadTask that connects if needed and then reads repeatedly, publishing each outcome to the
 * listener on the main thread. After a successful read it waits readInterval before the next one.
 * The volatile loop flag, set by readCard and resume and cleared by pause and release, decides
 * when the task stops, closes the device and reports its final result. It may then start again if
 * reading was requested meanwhile. targetMac, serialNo and status are shared between the caller
 * and the task.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.LogHelper;
import android.text.TextUtils;

import com.centerm.device.CommService;
import com.centerm.idcard.Idcard;

import java.util.Arrays;

class CardReaderCR200 implements CardReader {

    private CommService commService;

    /**
     * An empty value means no read target, so resume does nothing and onPostExecute starts no new
     * task.
     */
    private String targetMac = "";

    /**
     * Milliseconds to wait after a successful read before the next one; connect replaces the
     * default.
     */
    private int readInterval = 3000;

    /**
     * Fetched once after the first successful read and kept until release clears it.
     */
    private String serialNo = "";

    private IDCManager.ReadListener readListener;

    private IDCManager.ConnectListener connectListener;

    /**
     * Written on the calling thread and read by the background loop, so it is volatile.
     */
    private volatile boolean loop;

    /**
     * Null when no task exists; onPostExecute clears it before any restart.
     */
    private ReadTask readTask;

    /**
     * Holder idiom: the instance is built on first use, and class initialization makes that
     * thread-safe.
     */
    public static CardReaderCR200 getInstance() {
        return Holder.instance;
    }

    private CardReaderCR200() {
        CommService.type = 1;
        commService = CommService.getInstance();
    }

    @Override
    public void connect(Context context, BluetoothDevice device, int readInterval, IDCManager.ConnectListener listener) {
        this.readInterval = readInterval;
        this.connectListener = listener;

        if (commService.isConnect()) {
            listener.onSuccess();
        } else {
            new ConnectTask(context).execute(device);
        }
    }

    @Override
    public void disconnect() {
        // release clears loop first, so a running ReadTask leaves its loop and closes the device
        // too.
        release();
        closeDevice();
    }

    @Override
    public boolean isConnected() {
        return commService.isConnect();
    }

    @Override
    public void readCard(Context context, String targetMac, IDCManager.ReadListener listener) {
        readListener = listener;
        if (!checkMacAddressFormat(targetMac)) {
            listener.readResult(null, -6, null);
        } else {
            this.targetMac = targetMac;
            loop = true;
            if (readTask == null || readTask.isCancelled()) {
                readTask = new ReadTask(context);
                readTask.execute(this.targetMac);
            }
        }
    }

    @Override
    public void pause() {
        // The running task finishes its current read, closes the device and reports; targetMac is
        // kept so resume can start again.
        loop = false;
    }

    @Override
    public void resume(Context context) {
        // If the old task is still finishing, setting loop lets its onPostExecute start the next
        // task.
        if (!TextUtils.isEmpty(targetMac)) {
            loop = true;
            if (readTask == null) {
                readTask = new ReadTask(context);
                readTask.execute(targetMac);
            }
        }
    }

    @Override
    public void release() {
        // Clearing targetMac also stops onPostExecute from starting a new task.
        loop = false;
        targetMac = "";
        serialNo = "";
    }

    private void closeDevice() {
        if(commService != null && commService.isConnect()){
            commService.closeDevice();
        }
    }

    private static final class Holder {
        public static CardReaderCR200 instance = new CardReaderCR200();
    }

    private class ConnectTask extends AsyncTask<BluetoothDevice, Void, Boolean> {

        private Context context;

        ConnectTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(BluetoothDevice... devices) {
            boolean isConnected;
            boolean opened = commService.openDevice(context, devices[0].getAddress());

            if (opened) {
                boolean connected = commService.connectDevice();

                if (connected) {
                    isConnected = commService.isConnect();
                } else {
                    isConnected = false;
                }
            } else {
                isConnected = false;
            }
            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            if (isConnected) {
                if (connectListener != null) {
                    connectListener.onSuccess();
                }
            } else {
                if (connectListener != null) {
                    connectListener.onFail(-3);
                }
            }
        }
    }

    private boolean checkMacAddressFormat(String str) {
        // Accepts six two-digit hex groups joined by colons, e.g. "00:1A:2b:3C:4d:5E";
        // "001A2B3C4D5E" fails.
        return str != null && str.matches("^([0-9a-fA-F]{2})(([:][0-9a-fA-F]{2}){5})$");
    }

    private static final String ERR_1 = "DRV0000001";

    private static final String ERR_2 = "DRV0000002";

    private static final String ERR_3 = "DRV0000003";

    private static final String ERR_4 = "DRV0000004";

    private static final String ERR_5 = "DRV0000005";

    private static final String ERR_6 = "DRV0000006";

    private static final String ERR_7 = "DRV0000007";

    private static final String ERR_8 = "DRV0000008";

    private static final String ERR_9 = "DRV0000009";

    private static final String ERR_10 = "DRV0000010";

    private static final String ERR_100 = "DRV0000100";

    private class ReadTask extends AsyncTask<String, Integer, CardInfo> {

        private CardInfo cardInfo;

        /**
         * Holds the latest outcome: 0 after a good read, -2 when the device cannot be opened, -5
         * for empty or unparsable replies, and -1 or -7 from error replies.
         */
        private int status = 7;

        private Context context;

        ReadTask(Context context) {
            this.context = context;
        }

        @Override
        protected CardInfo doInBackground(String... params) {
            CardInfo result = null;
            boolean isOpen;

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = null;
            if (adapter != null) {
                device = adapter.getRemoteDevice(params[0]);
            }

            // On open failure the task returns null with status -2, never enters the read loop,
            // and onPostExecute will not restart it.
            isOpen = openDevice(device);
            if (!isOpen) {
                status = -2;
            } else {
                result = readCard();
            }

            return result;
        }

        private boolean openDevice(BluetoothDevice device) {
            if (!commService.isConnect()) {
                boolean opened = commService.openDevice(context, device.getAddress());

                if (opened) {
                    return commService.connectDevice();
                }
                return false;
            }

            return true;
        }

        /**
         * Each pass reads once and, if loop is still set, publishes the status. After a success it
         * waits up to readInterval in 100 ms sleeps, checking loop each time so pause takes effect
         * within about 100 ms; with 3000 ms that is about 30 sleeps. After a failure it reads
         * again at once. cardInfo is not cleared on failure, so the value returned is from the
         * last successful read.
         */
        private CardInfo readCard() {
            long start, end;
            do {
                read();
                if (loop) {
                    publishProgress(0);
                    if (status == 0) {
                        start = System.currentTimeMillis();
                        while (true) {
                            end = System.currentTimeMillis();
                            if (!loop || end - start > readInterval) {
                                break;
                            }
                            SystemClock.sleep(100);
                        }
                    }
                }
            } while (loop);

            closeDevice();
            return cardInfo;
        }

        private void read() {
            try {
                Idcard idcard = new Idcard();
                String[] result = idcard.getIDFullInfo("", "5");

                LogHelper.logMessage("centerm", Arrays.toString(result));

                if (result != null && result.length > 0) {
                    // A non-numeric first field throws NumberFormatException, which the catch
                    // below turns into status -5.
                    parseReadResult(idcard, Integer.parseInt(result[0]), result);
                } else {
                    status = -5;
                }
            } catch (Exception ex) {
                status = -5;
            }
        }

        /**
         * Code 0 needs at least nine fields; the ninth is a validity period split at '-', so
         * "20200101-20300101" gives start "20200101" and end "20300101", and a value without '-'
         * gives an empty end. Code 1 maps ERR_100 to -7 and anything else to -1. Any other code
         * gives -5.
         */
        private void parseReadResult(Idcard idcard, int code, String[] result) {
            switch (code) {
                case 0:
                    if (result.length >= 9) {
                        cardInfo = new CardInfo();
                        cardInfo.setName(result[1]);
                        cardInfo.setGender(result[2]);
                        cardInfo.setFolk(result[3]);
                        cardInfo.setBirthday(result[4]);
                        cardInfo.setAddress(result[5]);
                        cardInfo.setId(result[6]);
                        cardInfo.setAgency(result[7]);
                        String[] validPeriodArray = result[8].split("-");
                        String validPeriodStart = validPeriodArray[0];
                        String validPeriodEnd = validPeriodArray.length >= 2 ? validPeriodArray[1] : "";
                        cardInfo.setExpireStart(validPeriodStart);
                        cardInfo.setExpireEnd(validPeriodEnd);
                        status = 0;
                        getSerialNumber(idcard);
                    } else {
                        status = -5;
                    }
                    break;
                case 1:
                    if (result.length >= 2) {
                        if (ERR_2.equals(result[1])) {
                            status = -1;
                        } else if (ERR_100.equals(result[1])) {
                            status = -7;
                        } else {
                            status = -1;
                        }
                    } else {
                        status = -1;
                    }
                    break;
                default:
                    status = -5;
                    break;
            }
        }

        private void getSerialNumber(Idcard idcard) {
            // A failed query stores "unknown", which is not empty, so it is not retried until
            // release clears serialNo.
            if (TextUtils.isEmpty(serialNo)) {
                String[] result = idcard.getSerialNo();
                if (result.length >= 2 && "0".equals(result[0])) {
                    serialNo = result[1];
                } else {
                    serialNo = "unknown";
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 0) {
                if (readListener != null) {
                    readListener.readResult(cardInfo, status, serialNo);
                }
            }
        }

        @Override
        protected void onPostExecute(CardInfo cardInfo) {
            super.onPostExecute(cardInfo);
            if (readListener != null) {
                readListener.readResult(cardInfo, status, serialNo);
            }
            readTask = null;
            // Reading was requested again after the loop ended, so start a new task.
            if (loop && status != -2 && !TextUtils.isEmpty(targetMac)) {
                readTask = new ReadTask(context);
                readTask.execute(targetMac);
            }
        }
    }
}
