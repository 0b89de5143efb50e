/*
 * Contract for turning a parameter string into a key/value EncryptInfo used for signing.
 */
package com.dradenix.requestcore.encrypt;

import com.dradenix.requestcore.entity.EncryptInfo;

public interface IEncryptParams {

    EncryptInfo encrypt(String param);
}
