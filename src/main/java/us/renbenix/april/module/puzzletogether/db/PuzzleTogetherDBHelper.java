/*
 * Keeps one in-memory list of PuzzleTogetherActivityBean records in step with the xUtils
 * "puzzleTogether" database. load() replaces the list with every stored row, or with an empty
 * LinkedList when the query fails or returns null. save() writes one bean and appends it to the
 * list, loading first if no list exists yet. Each database call builds a fresh DaoConfig and gets
 * its manager from x.getDb.
 */
package us.renbenix.april.module.puzzletogether.db;

import java.util.LinkedList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PuzzleTogetherDBHelper {

    private static PuzzleTogetherDBHelper sPuzzleTogetherDBHelper = new PuzzleTogetherDBHelper();
    private List<PuzzleTogetherActivityBean> mPuzzleTogetherActivityBeanList;

    private PuzzleTogetherDBHelper(){

    }
    public static PuzzleTogetherDBHelper getInstance(){
        return sPuzzleTogetherDBHelper;
    }

    public void save(PuzzleTogetherActivityBean puzzleTogetherActivityBean){
        DbManager dbManager = getDbManager();
        // Loads before the first save so the new bean is appended to the stored rows rather than
        // to a null list.
        if (mPuzzleTogetherActivityBeanList == null) load();
        try {
            dbManager.save(puzzleTogetherActivityBean);
            // The bean is appended only after the database write succeeds, so the list never gains
            // a bean the database rejected.
            mPuzzleTogetherActivityBeanList.add(puzzleTogetherActivityBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<PuzzleTogetherActivityBean> load() {
        DbManager dbManager = getDbManager();
        try {
            mPuzzleTogetherActivityBeanList = dbManager.selector(PuzzleTogetherActivityBean.class).findAll();
        } catch (DbException e){
            e.printStackTrace();
        }
        if(mPuzzleTogetherActivityBeanList == null) {
            mPuzzleTogetherActivityBeanList = new LinkedList<PuzzleTogetherActivityBean>();
        }

        return mPuzzleTogetherActivityBeanList;
    }

    private DbManager getDbManager() {
        DbManager.DaoConfig builder = new DbManager.DaoConfig();
        builder.setDbName("puzzleTogether");
        builder.setDbVersion(1);
        return x.getDb(builder);
    }

}
