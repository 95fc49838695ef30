package newpackage;

import javax.microedition.rms.RecordStore;

/**
 * The best score of each of the three levels, kept on the phone: record level + 1 of the record
 * store holds that level's best as decimal text. Any record store error is swallowed, and a score
 * that cannot be read is 0.
 */
final class ScoreStore {
    private static final String STORE_NAME = "scores";

    /**
     * Adds a record holding 0 for each level that has none yet, so a saved best is kept.
     */
    final void initDefaults() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] zero = "0".getBytes();
            // Record ids start at 1, so adding until there are three gives ids 1 to 3 for levels 0
            // to 2. Records already there are left alone.
            while (store.getNumRecords() < 3) {
                store.addRecord(zero, 0, zero.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            return;
        }
    }

    final int loadScore(int level) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // A missing record or text that is not a number ends up in the catch and gives 0.
            int score = Integer.parseInt(new String(store.getRecord(level + 1)));
            store.closeRecordStore();
            return score;
        } catch (Exception ex) {
            return 0;
        }
    }

    final void saveScore(int score, int level) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] data = String.valueOf(score).getBytes();
            // setRecord needs the record to exist already; initDefaults makes it.
            store.setRecord(level + 1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            return;
        }
    }
}
