/*
 * Response wrapper whose only content is the list of SystemModel entries under "data".
 */
package com.example.xhdlsm.model;

import com.example.model.SystemModel;

import java.util.List;

/**
 * /xhdl-e/api/v1/user/system 的返回
 */
public class SystemInfo {
    private List<SystemModel> data;

    public List<SystemModel> getData() {
        return data;
    }
}
