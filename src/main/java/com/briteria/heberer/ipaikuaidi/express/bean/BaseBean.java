/*
 * Serializable root type for the app's data beans, with no fields.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private static final long serialVersionUID = -8952415364913961570L;
}
