/*
 * Wraps a single public list of VersionResponse entries.
 */
package com.milania.hbd.model;

import java.util.List;

public class VersionResponseList {
    public List<VersionResponse> list;

}
