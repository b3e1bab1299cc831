/*
 * Adds nothing to its parent; both constructors simply delegate. requestLotteries sends and
 * receives lists of this type.
 */
package com.normevo.millreef.dao.teetime;

import java.util.ArrayList;

public class LotteryReservationTeeTimeExtended extends LotteryReservationTeeTime {
    public LotteryReservationTeeTimeExtended() {
    }

    public LotteryReservationTeeTimeExtended(SheetRequestHeader sheetRequestHeader, String date, String time, TeeSlot tee, ArrayList<PlayerTeeTime> players) {
        super(sheetRequestHeader, date, time, tee, players);
    }
}
