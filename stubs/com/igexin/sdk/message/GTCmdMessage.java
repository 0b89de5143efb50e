// Stand-in for the Getui push SDK command result message, which no registry serves (never sent by the stand-in).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
