package com.veldedex.voice.greendao;

import android.content.Context;

import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.bean.SoundEntity;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app's database "voice.db": downloaded rings, recorded takes and saved voices. init runs once
 * from the Application.
 */
public class DaoUtils {
    private static CommonDaoUtils<MusicEntity> ringsManager;
    private static CommonDaoUtils<RecordEntity> recordManager;
    private static CommonDaoUtils<SoundEntity> soundManager;

    public static void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "voice.db");
        // No identity scope: every query gives fresh entities, so the list state a screen writes
        // into its rows (playing, progress) doesn't come back when the list is read again.
        DaoSession daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        ringsManager = new CommonDaoUtils<>(daoSession);
        recordManager = new CommonDaoUtils<>(daoSession);
        soundManager = new CommonDaoUtils<>(daoSession);
    }

    public static CommonDaoUtils<MusicEntity> getRingsManager() {
        return ringsManager;
    }

    public static CommonDaoUtils<RecordEntity> getRecordManager() {
        return recordManager;
    }

    public static CommonDaoUtils<SoundEntity> getSoundManager() {
        return soundManager;
    }
}
