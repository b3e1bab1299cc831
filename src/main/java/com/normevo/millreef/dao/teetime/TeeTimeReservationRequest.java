package com.normevo.millreef.dao.teetime;

public class TeeTimeReservationRequest {
}
