package com.normevo.millreef.dao.teetime;

public class LotteryReservationTeeTimeExtended extends LotteryReservationTeeTime {
}
