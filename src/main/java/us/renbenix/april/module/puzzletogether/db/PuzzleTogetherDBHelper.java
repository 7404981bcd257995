package us.renbenix.april.module.puzzletogether.db;

import java.util.LinkedList;
import java.util.List;

import org.xutils.a;
import org.xutils.b;
import org.xutils.ex.DbException;

public class PuzzleTogetherDBHelper {

    /**
     * Created eagerly when the class loads and the constructor is private, so getInstance always
     * returns this one instance.
     */
    private static PuzzleTogetherDBHelper sPuzzleTogetherDBHelper = new PuzzleTogetherDBHelper();
    private List<PuzzleTogetherActivityBean> mPuzzleTogetherActivityBeenList;

    private PuzzleTogetherDBHelper(){

    }
    public static PuzzleTogetherDBHelper getInstance(){
        return sPuzzleTogetherDBHelper;
    }

    public void save(PuzzleTogetherActivityBean puzzleTogetherActivityBean){
        a dbManager = getDbManager();
        if (mPuzzleTogetherActivityBeenList == null) load();
        try {
            dbManager.a(puzzleTogetherActivityBean);
            // The cached list only gains the bean after the database call returns without
            // throwing.
            mPuzzleTogetherActivityBeenList.add(puzzleTogetherActivityBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<PuzzleTogetherActivityBean> load() {
        a dbManager = getDbManager();
        try {
            // If this throws, the previous list is kept. A null result is replaced below, so
            // callers always get a list.
            mPuzzleTogetherActivityBeenList = dbManager.c(PuzzleTogetherActivityBean.class).f();
        } catch (DbException e){
            e.printStackTrace();
        }
        if(mPuzzleTogetherActivityBeenList == null) {
            mPuzzleTogetherActivityBeenList = new LinkedList<PuzzleTogetherActivityBean>();
        }

        return mPuzzleTogetherActivityBeenList;
    }

    private a getDbManager() {
        a.a_2 builder = new a.a_2();
        builder.a("puzzleTogether");
        builder.a(1);
        return b.a(builder);
    }

}
