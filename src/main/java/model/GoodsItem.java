package model;

/** A product of a recommendation or tracking body; no reader of its fields is in the code. */
public class GoodsItem {
}
