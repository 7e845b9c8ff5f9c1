package com.milania.hbd.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import com.google.gson.Gson;
import com.greendao.DaoMaster;
import com.greendao.DaoSession;
import com.greendao.GreenDeskBeanDao;
import com.milania.hbd.model.greenDao.desk.GreenDeskBean;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The table list cache: a getAllDesks reply stored the way TablesActivity stores it, then loaded back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheTest {

    private static final String REPLY = "{\"code\":200,\"message\":\"ok\","
            + "\"info\":{\"last_update_time\":1700000000,\"last_update_fresh\":0},"
            + "\"data\":[{\"id\":\"1\",\"home\":\"大厅\",\"desk\":\"A1\",\"use_state\":\"0\",\"order_state\":\"空闲\"},"
            + "{\"id\":\"2\",\"home\":\"包间\",\"desk\":\"B1\",\"use_state\":\"1\",\"order_state\":\"就餐中\",\"order_id\":\"88\"}]}";

    @Test
    public void deskListIsStoredAndLoaded() {
        // as MainApplication._initGreenDao opens the database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "buss-db-test");
        Database db = helper.getWritableDb();
        DaoSession daoSession = new DaoMaster(db).newSession();

        // as TablesActivity caches a getAllDesks reply
        DeskBean deskBean = new Gson().fromJson(REPLY, DeskBean.class);
        GreenDeskBeanDao greenDeskBeanDao = daoSession.getGreenDeskBeanDao();
        greenDeskBeanDao.deleteAll();
        GreenDeskBean mGreenDeskBean = new GreenDeskBean();
        mGreenDeskBean.setInfo(deskBean.getInfo());
        mGreenDeskBean.setData(deskBean.getData());
        greenDeskBeanDao.insert(mGreenDeskBean);

        // a new session, so the row is read from the table and not from the identity scope
        GreenDeskBean cached = new DaoMaster(db).newSession().getGreenDeskBeanDao().queryBuilder().unique();
        assertNotNull(cached);
        assertNotSame(mGreenDeskBean, cached);
        assertEquals(1700000000L, cached.getInfo().getLast_update_time());
        assertEquals(2, cached.getData().size());
        TableResponse second = cached.getData().get(1);
        assertEquals("B1", second.getDesk());
        assertEquals("包间", second.getHome());
        assertEquals("1", second.getUse_state());
        assertEquals("88", second.getOrder_id());
        helper.close();
    }
}
