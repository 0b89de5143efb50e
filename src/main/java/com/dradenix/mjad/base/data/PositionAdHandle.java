package com.dradenix.mjad.base.data;

import com.dradenix.mjad.enumdata.MojiAdPosition;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable pairing of one ad position with a list of ad ids; both fields start null.
 */
public class PositionAdHandle implements Serializable {

    public MojiAdPosition adPosition;
    public List<Long> adIds;

}
