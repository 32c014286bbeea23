package net.brarinia.courier.builder;

/**
 * @utils 只有一行描述的Notification
 */
public class SingleLineBuilder extends BaseBuilder{
}
