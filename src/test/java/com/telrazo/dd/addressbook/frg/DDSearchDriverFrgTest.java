package com.telrazo.dd.addressbook.frg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.dd.main.activity.AddressBookActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.DriversPart;
import backend.Store;

/** 搜索司机：the address book's drivers are found in the local spell cache by 简拼, 全拼, plate and name. */
@RunWith(RobolectricTestRunner.class)
public class DDSearchDriverFrgTest {

    private static void runStartedServices() throws Exception {
        Host.runServices();
    }

    /** The drivers' names the search shows for {@code keyword}. */
    private static String found(Activity search, String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.edit)).setText(keyword);
        Host.waitFor(() -> false, 600);
        List<String> texts = Host.texts(search);
        StringBuilder names = new StringBuilder();
        for (String name : new String[] {"王师傅", "张晓明"}) {
            if (texts.contains(name)) {
                names.append(names.length() == 0 ? "" : ",").append(name);
            }
        }
        return names.toString();
    }

    @Test
    public void driversAreFoundByInitialsFullPinyinPlateAndName() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800090101", "secret", "测试物流13800090101", "张三", null, 30.27, 120.15);
        String company = store.companyOf(store.account("13800090101")).companyCode;
        DriversPart.addDriver(store, company, "13700090101", "王师傅", "浙A90101");
        DriversPart.addDriver(store, company, "13700090102", "张晓明", "苏B90102");

        Host.login("13800090101", "secret");
        final Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        Host.waitFor(() -> {
            runStartedServices();
            return Host.texts(book).contains("王师傅") && Host.texts(book).contains("张晓明");
        }, 15000);
        book.findViewById(R.id.search_layout).performClick();
        Activity search = Host.follow(book, 5000);

        assertEquals("王师傅", found(search, "wsf"));
        assertEquals("张晓明", found(search, "xiaoming"));
        assertEquals("张晓明", found(search, "苏B"));
        assertEquals("王师傅", found(search, "师傅"));
        assertEquals("王师傅,张晓明", found(search, "9010"));
        assertEquals("王师傅", found(search, "w'sf"));
        assertEquals("", found(search, "lsf"));
    }
}
