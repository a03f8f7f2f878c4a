/*
 * Enum sets for the build-table records. Their ordinals are what records store and compare, as in
 * FinalBuildTableEntity, so reordering constants changes what stored values mean.
 */
package com.bratalin.buildtable.enums;

public class CommEnums {

    public enum TableLayerEnum{
        无,启用权限,不启用权限
    }

    public enum ColumnTypeEnum{
        短文本("varchar"),
        长文本("text"),
        富文本("longtext"),
        整型数字("int"),
        浮点数字("float"),
        日期("yyyy-MM-dd"),
        日期时间("yyyy-MM-dd HH:mm:ss"),
        密码("md5加密"),
        地图位置("map"),
        文件("file"),
        下拉框("combo"),
        关联表格("link"),
        树状关联表格("linkTree"),
        颜色值("color"),
        省份("province"),
        省市("province-city"),
        省市区("province-city-area");


        public final String text;

        public boolean disabled;
        ColumnTypeEnum() {
            this.text = name();
        }

        /**
         * text is the name followed by desc in full-width parentheses; the int constant gives its
         * name plus （int）.
         */
        ColumnTypeEnum(String desc) {
            this.text = name()+"（"+desc+"）";
        }
    }

    public enum ColumnBindEnum{
        无,数据的上级权限,地图选择的省份,地图选择的城市,地图选择的区县
    }


    public enum FileTypeEnum{
        任意文件,图片,MP4视频,Excel文档,Word文档,PPT文档,PDF文档,TXT文本,压缩包
    }
}
