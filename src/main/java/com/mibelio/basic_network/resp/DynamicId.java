/*
 * Serializable wrapper around a single String, dynamic_id.
 */
package com.mibelio.basic_network.resp;

import java.io.Serializable;

public class DynamicId implements Serializable {
    public String dynamic_id;
}
