package model;

/** The "agreeds" object of the agreement reply; no reader of its fields is in the code. */
public class AgreementItem {
}
