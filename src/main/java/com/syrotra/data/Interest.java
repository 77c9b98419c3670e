package com.syrotra.data;

/**
 * An item of interestList; nothing reads its members.
 */
public class Interest {
}
