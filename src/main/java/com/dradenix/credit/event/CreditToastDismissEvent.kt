/*
 * Empty marker class that carries no data, only its type.
 */
package com.dradenix.credit.event

class CreditToastDismissEvent
