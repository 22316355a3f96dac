/*
 * Stand-in for the second modem service com.sec.phone/.SecPhoneService2 (dual standby), which
 * TerminalMode binds when init.svc.ril-daemon1 is running. It behaves as SecPhoneService and
 * shares its table and its list of requests.
 */
package com.sec.phone;

public class SecPhoneService2 extends SecPhoneService {
}
