package com.pririnex.krios.eventapp.mainone;

import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import org.junit.Before;

/** Each test is a fresh start of the app's process: the app's static state is as a new process has it. */
public abstract class FreshProcessTest extends AppTest {

    @Before
    public void freshProcess() {
        DataBaseHelper.myDataBase = null;
        MyConstants.eventID = null;
        MyConstants.eventTitle = null;
    }
}
