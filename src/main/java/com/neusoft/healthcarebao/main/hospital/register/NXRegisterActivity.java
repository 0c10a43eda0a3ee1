/*
 * Empty activity that inherits all its behavior from NXBaseActivity.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import com.neusoft.healthcarebao.main.base.NXBaseActivity;

public class NXRegisterActivity extends NXBaseActivity{

}
